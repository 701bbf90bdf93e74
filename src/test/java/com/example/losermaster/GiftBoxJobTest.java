/*
 * Checks that a TLM box entity joining the server level rewards the nearest player within
 * rewardRadius with one echo of love and a chat line. The roll uses summonChance as a percent,
 * which the tests set on the static config, so the config is reset after each test. Rewards are
 * read back by counting echo items in a player's inventory and counting their messages.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.ExampleHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** 第 7 项：TLM 的礼物盒进入服务器世界时，奖励最近的玩家，只此一次。 */
class GiftBoxJobTest {

    @AfterEach
    void reset() throws Exception {
        LoadedMod.resetConfig();
    }

    /**
     * The box is identified by its registry id and placed at (x, 0, 0), so tests control which
     * player is nearest.
     */
    private static Entity box(ExampleHost.World world, double x) {
        Entity box = new Entity(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("touhou_little_maid:box")),
                world.level());
        box.m_6034_(x, 0, 0);
        return box;
    }

    /**
     * Adds up the counts of every echo stack in the inventory, so one reward shows as 1 no matter
     * which slot it lands in.
     */
    private static int echoes(Player player) {
        return player.inventory.stream().filter(s -> s.m_150930_(ModItems.ECHO_OF_LOVE.get()))
                .mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void aBoxRewardsTheNearestPlayerWithinTheRadius() {
        ExampleHost.World world = LoadedMod.world();
        // At 100 every roll succeeds, so the test outcome does not depend on chance.
        LoserMasterConfig.summonChance = 100;
        ServerPlayer far = new ServerPlayer(world.level(), "Far");
        far.m_6034_(10, 0, 0);
        world.level().m_7967_(far);

        // The box at x 3 rewards the default player, not the one at x 10.
        world.level().m_7967_(box(world, 3));
        assertEquals(1, echoes(world.player()));
        assertEquals("终于...找到这个有你在的世界了", world.player().messages.get(0).getString());
        assertEquals(0, echoes(far));

        // This box is rewardRadius plus 2 beyond the far player, so nobody is in range and both
        // counts stay where they were.
        world.level().m_7967_(box(world, 10 + LoserMasterConfig.rewardRadius + 2));
        assertEquals(1, echoes(world.player()));
        assertEquals(0, echoes(far));
        assertTrue(far.messages.isEmpty());
    }

    @Test
    void aFullInventoryGetsTheEchoDroppedBesideThePlayer() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.summonChance = 100;
        // Filling every slot with full gift-box stacks leaves no room for the echo.
        world.player().inventory.replaceAll(s -> new ItemStack(ModItems.GIFT_BOX.get(), 64));

        world.level().m_7967_(box(world, 1));
        // The echo has to be found as an item entity in the level because it could not enter the
        // inventory.
        ItemEntity dropped = world.level().entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> (ItemEntity) e).filter(e -> e.m_32055_().m_150930_(ModItems.ECHO_OF_LOVE.get()))
                .findFirst().orElseThrow();
        assertEquals(0.5, dropped.m_20186_());
        assertEquals(0, dropped.m_20185_());
        // The message is still sent once even though the item was dropped.
        assertEquals(1, world.player().messages.size());
    }

    @Test
    void neverRewardsTwiceNorAtChanceZero() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.summonChance = 100;
        Entity box = box(world, 1);
        // Adding the same box entity a second time must not pay again.
        world.level().m_7967_(box);
        world.level().m_7967_(box);
        for (int i = 0; i < 2; i++) {
            Entity carrier = box(world, 1);
            // Each carrier box has the maid on board before it joins.
            carrier.addPassenger(world.maid());
            world.level().m_7967_(carrier);
        }
        LoserMasterConfig.summonChance = 0;
        // At chance 0 this fresh box pays nothing.
        world.level().m_7967_(box(world, 1));

        // Across the repeated box, the two carriers and the chance-0 box, only two rewards are
        // expected in total.
        assertEquals(2, echoes(world.player()));
        assertEquals(2, world.player().messages.size());
    }

    @Test
    void rewardsAboutSummonChancePercentOfBoxes() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.summonChance = 25;
        // 400 fresh boxes at 25% expect about 100 rewards; the standard deviation is about 8.7, so
        // the window of 71 to 129 allows roughly 3.5 of them either way.
        for (int i = 0; i < 400; i++) {
            world.level().m_7967_(box(world, 1));
        }
        int rewarded = echoes(world.player());
        assertTrue(rewarded > 70 && rewarded < 130, "rewarded " + rewarded + " of 400");
    }
}
