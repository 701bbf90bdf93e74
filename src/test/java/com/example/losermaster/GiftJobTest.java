package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.example.losermaster.bond.BondSourceGift;
import com.example.losermaster.bond.GiftCounterCapability;
import com.example.losermaster.item.GiftType;
import com.github.tartaricacid.touhoulittlemaid.api.event.InteractMaidEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** 第 6 项：主人潜行拿礼物右击女仆，处理器交给 BondSourceGift.deliver。 */
class GiftJobTest {

    /**
     * Tests write static config such as particleCount and maidNameMode; reset it for the following
     * tests.
     */
    @AfterEach
    void resetConfig() throws Exception {
        LoadedMod.resetConfig();
    }

    @Test
    void sneakRightClickWithAGiftIsAcceptedOnce() {
        ExampleHost.World world = LoadedMod.world();
        ServerPlayer player = world.player();
        ItemStack gift = gift(world.maid(), false, 2);

        // One of the two gifts is taken. A gift that is not today's favourite gives 15
        // favorability.
        assertTrue(give(player, world.maid(), gift));

        assertEquals(15, world.maid().getFavorability());
        assertEquals(1, gift.getCount());
        assertTrue(player.messages.get(0).getString().startsWith("<" + world.maid().m_7755_().getString() + ">"));
        assertEquals(15, player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundLevelParticlesPacket).count());
        assertTrue(player.f_8906_.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s
                && s.sound().value().location().toString().equals("minecraft:entity.player.levelup")));
        assertEquals(1, GiftCounterCapability.get(world.maid()).getAccepted());
    }

    @Test
    void theFavouriteGives20AndWhatPasses384GoesToBond() {
        ExampleHost.World world = LoadedMod.world();
        // 370 + 20 from the favourite = 390. Favorability stops at 384 and the 6 over it becomes
        // bond points.
        world.maid().getFavorabilityManager().add(370);

        give(world.player(), world.maid(), gift(world.maid(), true, 1));

        assertEquals(384, world.maid().getFavorability());
        assertEquals(6, BondCapability.getPointsSafe(world.maid()));
    }

    @Test
    void heartsAreCappedAt40() {
        ExampleHost.World world = LoadedMod.world();
        // Asks for 100 particles; no more than 40 heart packets may be sent.
        LoserMasterConfig.particleCount = 100;
        world.player().setShiftKeyDown(true);

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(world.player(),
                gift(world.maid(), false, 1), world.maid()));

        assertEquals(40, world.player().f_8906_.sent.stream()
                .filter(p -> p instanceof ClientboundLevelParticlesPacket).count());
    }

    @Test
    void pastTheDailyCapTheMaidRefusesUntilTheNextDay() {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid maid = world.maid();
        maid.setCustomName(Component.m_237113_("Sakuya"));
        ItemStack gift = gift(maid, false, 5);
        give(world.player(), maid, gift);

        world.server().tick();
        world.server().tick();
        // post returns true, yet the stack stays at 4 and favorability at 15: the gift is refused.
        // In this name mode, the refusal line does not use the custom name.
        assertTrue(give(world.player(), maid, gift));
        assertEquals(4, gift.getCount());
        assertEquals(15, maid.getFavorability());
        assertTrue(lastLine(world.player()).contains("酒狐"));

        // maidNameMode 0：台词用女仆自己的名字
        LoserMasterConfig.maidNameMode = 0;
        world.server().tick();
        world.server().tick();
        give(world.player(), maid, gift);
        // Skips the "<Sakuya>" speaker tag, so the name has to appear in the spoken text itself.
        assertTrue(lastLine(world.player()).substring("<Sakuya>".length()).contains("Sakuya"));
        assertEquals(4, gift.getCount());

        // 次数记在能力里：带着它读回来的女仆也照样拒收
        Tag saved = ((GiftCounterCapability.Counter) GiftCounterCapability.get(maid)).serializeNBT();
        EntityMaid loaded = new EntityMaid(world.level());
        loaded.setOwnerUUID(world.player().m_20148_());
        world.level().m_7967_(loaded);
        ((GiftCounterCapability.Counter) GiftCounterCapability.get(loaded)).deserializeNBT(saved);
        world.server().tick();
        world.server().tick();
        give(world.player(), loaded, gift);
        assertEquals(0, loaded.getFavorability());

        // A day later the counter starts over: accepted goes back to 1 and favorability goes 15 →
        // 30.
        world.level().setGameTime(world.level().m_46467_() + 24000);
        give(world.player(), maid, gift(maid, false, 1));
        assertEquals(30, maid.getFavorability());
        assertEquals(1, GiftCounterCapability.get(maid).getAccepted());
    }

    @Test
    void aPlayerWhoIsNotTheOwnerIsIgnored() {
        ExampleHost.World world = LoadedMod.world();
        ServerPlayer stranger = new ServerPlayer(world.level(), "Stranger");
        world.level().m_7967_(stranger);
        ItemStack gift = gift(world.maid(), false, 1);

        // Not the owner: nothing is taken, favorability stays 0, and no line is sent.
        give(stranger, world.maid(), gift);

        assertEquals(0, world.maid().getFavorability());
        assertEquals(1, gift.getCount());
        assertTrue(stranger.messages.isEmpty());
    }

    /** 一件今天最爱种类的礼物，或别的种类的。 */
    private static ItemStack gift(EntityMaid maid, boolean favourite, int count) {
        GiftType fav = BondSourceGift.favoriteOf(maid);
        // Any non-favourite is the next GiftType by ordinal, wrapping from the last back to the
        // first.
        GiftType type = favourite ? fav : GiftType.values()[(fav.ordinal() + 1) % GiftType.values().length];
        return new ItemStack(ModItems.giftOf(type), count);
    }

    private static boolean give(Player player, EntityMaid maid, ItemStack gift) {
        // The handler only acts while the player is sneaking. The post result says whether the
        // event was handled.
        player.setShiftKeyDown(true);
        return MinecraftForge.EVENT_BUS.post(new InteractMaidEvent(maid, player, gift));
    }

    private static String lastLine(Player player) {
        return player.messages.get(player.messages.size() - 1).getString();
    }
}
