/*
 * Checks sneak-right-clicking a maid with the echo of love item, through either Forge's
 * EntityInteract or the maid mod's InteractMaidEvent. A handled click cancels the event, fills
 * favorability, uses one item outside creative, and sends particles, a sound and a chat line to
 * the clicker only. A maid already full gets one of the ALREADY lines instead. A click seen by
 * both events counts once. A sitting maid is stood up and kept up for 20 ticks.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.github.tartaricacid.touhoulittlemaid.api.event.InteractMaidEvent;

import host.ExampleHost;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** 第 5 项：主人潜行，手持爱的回响右击女仆。 */
class EchoJobTest {

    /**
     * The line for a maid already at full favorability is one of these two.
     */
    private static final List<String> ALREADY = List.of("无需证明，你们的情谊早已不必言明，永生永世，沧海桑田",
            "不必多言——你早就是我旅途的一部分了");

    @Test
    void sneakRightClickFillsFavorabilityForThatPlayerOnly() {
        ExampleHost.World world = LoadedMod.world();
        ServerPlayer player = world.player();
        ServerPlayer other = new ServerPlayer(world.level(), "Other");
        world.level().m_7967_(other);
        player.setShiftKeyDown(true);
        // A stack of 2 makes using one item show as 2 → 1.
        ItemStack echo = new ItemStack(ModItems.ECHO_OF_LOVE.get(), 2);

        // post returns true because the handler cancels the event once it takes the click.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, echo, world.maid())));

        assertEquals(384, world.maid().getFavorability());
        assertEquals(1, echo.getCount());
        // 15 particle packets, the default particleCount asserted in ConfigFileJobTest.
        assertEquals(15, player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundLevelParticlesPacket).count());
        assertEquals(List.of("minecraft:ui.toast.challenge_complete"), player.f_8906_.sent.stream()
                .filter(p -> p instanceof ClientboundSoundPacket)
                .map(p -> ((ClientboundSoundPacket) p).sound().value().location().toString()).toList());
        assertEquals("再次见面时，心跳比我先认出你", player.messages.get(0).getString());
        assertTrue(other.f_8906_.sent.isEmpty());
        assertTrue(other.messages.isEmpty());
    }

    @Test
    void creativeUsesNoneAndAFullMaidOnlyGetsAnAlreadyLine() {
        ExampleHost.World world = LoadedMod.world();
        ServerPlayer player = world.player();
        player.setShiftKeyDown(true);
        // The test treats setting f_35937_ on the abilities as the creative case: favorability
        // fills but the stack stays at 1.
        player.m_150110_().f_35937_ = true;
        ItemStack echo = new ItemStack(ModItems.ECHO_OF_LOVE.get(), 1);

        assertTrue(MinecraftForge.EVENT_BUS.post(new InteractMaidEvent(world.maid(), player, echo)));
        assertEquals(384, world.maid().getFavorability());
        assertEquals(1, echo.getCount());

        player.m_150110_().f_35937_ = false;
        // Two ticks are needed before the next click. oneClickSeenByBothEventsIsHandledOnce shows
        // that clicks one tick apart count as the same click.
        world.server().tick();
        world.server().tick();
        player.f_8906_.sent.clear();
        assertTrue(MinecraftForge.EVENT_BUS.post(new InteractMaidEvent(world.maid(), player, echo)));
        assertEquals(1, echo.getCount());
        assertEquals(2, player.messages.size());
        assertTrue(ALREADY.contains(player.messages.get(1).getString()));
        // For a full maid only the chat line is sent, with no particle or sound packets, and no
        // item is used.
        assertTrue(player.f_8906_.sent.isEmpty());
    }

    @Test
    void notSneakingNothingHappens() {
        ExampleHost.World world = LoadedMod.world();
        ItemStack echo = new ItemStack(ModItems.ECHO_OF_LOVE.get(), 1);

        // Without sneaking neither event is cancelled and nothing changes.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(world.player(), echo, world.maid())));
        assertFalse(MinecraftForge.EVENT_BUS.post(new InteractMaidEvent(world.maid(), world.player(), echo)));
        assertEquals(0, world.maid().getFavorability());
        assertEquals(1, echo.getCount());
        assertTrue(world.player().messages.isEmpty());
    }

    @Test
    void oneClickSeenByBothEventsIsHandledOnce() {
        ExampleHost.World world = LoadedMod.world();
        world.player().setShiftKeyDown(true);
        ItemStack echo = new ItemStack(ModItems.ECHO_OF_LOVE.get(), 3);

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(world.player(), echo, world.maid()));
        // One tick apart, the InteractMaidEvent is still taken as the same click and adds no
        // message. After a second tick it counts as a new click.
        world.server().tick();
        MinecraftForge.EVENT_BUS.post(new InteractMaidEvent(world.maid(), world.player(), echo));
        assertEquals(1, world.player().messages.size());
        world.server().tick();
        MinecraftForge.EVENT_BUS.post(new InteractMaidEvent(world.maid(), world.player(), echo));
        assertEquals(2, world.player().messages.size());
        // 3 → 2: the first click used one item, and the second found the maid full and used none.
        assertEquals(2, echo.getCount());
    }

    @Test
    void aSittingMaidIsStoodUpAndKeptStandingFor20Ticks() {
        ExampleHost.World world = LoadedMod.world();
        world.player().setShiftKeyDown(true);
        world.maid().m_21837_(true);
        world.maid().m_21839_(true);

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(world.player(),
                new ItemStack(ModItems.ECHO_OF_LOVE.get(), 1), world.maid()));
        // The click clears both flags set above.
        assertFalse(world.maid().m_21825_() || world.maid().m_21827_());
        // 点击时自己纠正一次，加上之后 19 个服务器 tick：一共 20 次
        for (int tick = 1; tick <= 20; tick++) {
            world.maid().m_21839_(true);
            world.server().tick();
            // Each tick re-sets the flag. For ticks 1 to 19 the handler clears it again, and on
            // tick 20 it stays set.
            assertEquals(tick < 20, !world.maid().m_21827_(), "tick " + tick);
        }
    }
}
