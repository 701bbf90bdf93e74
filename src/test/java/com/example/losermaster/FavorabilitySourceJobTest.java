/*
 * Checks that, once a maid's favorability is at its maximum, each favorability source that fires
 * is turned into bond points by the periodic sampling that runs during server ticks. A source
 * firing is imitated by putting a cooldown on the maid's favorability manager. Each test takes a
 * fresh world, maxes favorability and runs one sweep as a baseline. It then fires sources and
 * reads the running bond total through BondCapability.getPointsSafe, so every expected value is
 * cumulative within its test.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;
import net.minecraft.server.level.ServerLevel;

/** 第 10 项：好感 384 时 TLM 的好感来源一触发就加羁绊值，靠女仆 tick 的巡检采样。 */
class FavorabilitySourceJobTest {

    /** 让宿主走 20 tick：女仆的 tick 正好赶上一次巡检，采一次 counter。 */
    private static void sweep(ExampleHost.World world) {
        for (int i = 0; i < 20; i++) {
            world.server().tick();
        }
    }

    /**
     * Registers a 1200-tick cooldown under the key, which the sampler reads as the source having
     * just triggered, then samples once and returns the maid's whole point total, not the amount
     * this call added.
     */
    private static int fire(ExampleHost.World world, String source) {
        world.maid().getFavorabilityManager().addCooldown(source, 1200);
        sweep(world);
        return BondCapability.getPointsSafe(world.maid());
    }

    @Test
    void aSourceFiringAtFullFavorabilityAddsItsBondPoints() {
        ExampleHost.World world = LoadedMod.world();
        world.maid().getFavorabilityManager().max();
        // The baseline sample comes first; the last test shows that a cooldown seen in the first
        // sample adds nothing.
        sweep(world);

        assertEquals(8, fire(world, "GomokuWin"));
    }

    @Test
    void aMaidInASecondDimensionIsSampledToo() {
        ExampleHost.World world = LoadedMod.world();
        world.maid().getFavorabilityManager().max();
        // The second level runs on the same server, so the same twenty ticks also tick the maid
        // placed there.
        ServerLevel nether = new ServerLevel(world.server(), 0L);
        nether.setGameTime(world.level().m_46467_()); // 各维度共用同一游戏时间
        EntityMaid there = new EntityMaid(nether);
        there.getFavorabilityManager().max();
        nether.m_7967_(there);
        // This sweep is only the baseline for the maid in the second level.
        sweep(world);

        there.getFavorabilityManager().addCooldown("GomokuWin", 1200);
        sweep(world);
        assertEquals(8, BondCapability.getPointsSafe(there));
    }

    @Test
    void eachSourceCountsByItsKeyAndUnknownKeysGiveOne() {
        ExampleHost.World world = LoadedMod.world();
        world.maid().getFavorabilityManager().max();
        sweep(world);

        // Expected totals grow 1, then 2 for an unseen key, then 3 for HomeMeal again; after Death
        // the total is 1, lower than before.
        assertEquals(1, fire(world, "HomeMeal"));
        assertEquals(2, fire(world, "SomethingNew"));
        assertEquals(3, fire(world, "HomeMeal")); // 见过的键来了新的 Time，也算再触发一次
        assertEquals(1, fire(world, "Death"));
    }

    @Test
    void theFirstSampleIsABaselineAndNothingCountsBelow384() {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid maid = world.maid();
        maid.getFavorabilityManager().max();
        maid.getFavorabilityManager().addCooldown("GomokuWin", 1200);
        // Favorability is full and the cooldown is already present at the first sample, yet the
        // total stays 0.
        sweep(world);
        assertEquals(0, BondCapability.getPointsSafe(maid));

        // One below the maximum leaves favorability at 383, and a source firing there adds
        // nothing; the sample also leaves favorability at 383.
        maid.getFavorabilityManager().add(-1);
        assertEquals(0, fire(world, "GomokuWin"));
        assertEquals(383, maid.getFavorability());
    }
}
