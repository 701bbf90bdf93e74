/*
 * Checks company gains: while the owner is online and near a maid, each companySeconds of sweeps
 * gives the maid 1 point. Favorability is topped up first, and a daily cap limits the gains. Each
 * test sets LoserMasterConfig fields directly, and resetConfig after every test restores them.
 * sweeps runs 20 host ticks per sweep.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;

/** 第 11 项：在线的主人待在女仆身边，每 companySeconds 的巡检 +1，先补好感，每天有上限。 */
class CompanyJobTest {

    @AfterEach
    void reset() throws Exception {
        LoadedMod.resetConfig();
    }

    /** 让宿主走完给定次数的巡检（每 20 tick 一次）。 */
    private static void sweeps(ExampleHost.World world, int count) {
        // count × 20 ticks gives exactly count sweeps, since a sweep runs every 20 ticks.
        for (int i = 0; i < count * 20; i++) {
            world.server().tick();
        }
    }

    @Test
    void anOwnerNearbyGivesOnePointPerCompanyPeriod() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.bondCompanySeconds = 2;
        world.maid().getFavorabilityManager().max();

        // 4 sweeps at 2 seconds per point give 2 points.
        sweeps(world, 4);

        assertEquals(2, BondCapability.getPointsSafe(world.maid()));
    }

    @Test
    void favorabilityIsFilledFirst() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.bondCompanySeconds = 1;
        world.maid().getFavorabilityManager().add(382);

        // From 382, the first two one-second periods fill favorability to 384 and the third gives
        // the single bond point.
        sweeps(world, 3);

        assertEquals(384, world.maid().getFavorability());
        assertEquals(1, BondCapability.getPointsSafe(world.maid()));
    }

    @Test
    void anOwnerOutOfRadiusOrOfflineGivesNothing() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.bondCompanySeconds = 1;
        // A second full maid is placed by fullMaid with 5.5. The assertion below shows she is
        // outside the company radius.
        EntityMaid far = LoadedMod.fullMaid(world, 5.5);
        world.maid().getFavorabilityManager().max();
        sweeps(world, 2);
        assertEquals(0, BondCapability.getPointsSafe(far));
        assertEquals(2, BondCapability.getPointsSafe(world.maid()));

        // Once the owner is discarded there are no more gains: the total stays at 2.
        world.player().discard();
        sweeps(world, 2);
        assertEquals(2, BondCapability.getPointsSafe(world.maid()));
    }

    @Test
    void twoMaidsNearTheOwnerGainAtTheMultiMaidRate() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.bondCompanySeconds = 3;
        world.maid().getFavorabilityManager().max();
        EntityMaid second = LoadedMod.fullMaid(world, 2);

        // With two maids near the owner, each sweep counts 1500‰ of a second, so two sweeps reach
        // one 3-second period and each maid gains 1.
        sweeps(world, 2); // 2 × 1500‰ = 3000 = 3 秒

        assertEquals(1, BondCapability.getPointsSafe(world.maid()));
        assertEquals(1, BondCapability.getPointsSafe(second));
    }

    @Test
    void theDailyCapStopsGainsUntilTheNextDay() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.bondCompanySeconds = 1;
        LoserMasterConfig.bondCompanyDailyCap = 2;
        world.maid().getFavorabilityManager().max();

        // With a cap of 2, four eligible sweeps still stop at 2 points.
        sweeps(world, 4);
        assertEquals(2, BondCapability.getPointsSafe(world.maid()));

        // time / 24000 * 24000 is the start of the current day, and + 24000 - 1 is its last tick.
        // The next sweep crosses into a new day, the cap resets, and a third point lands.
        world.level().setGameTime(world.level().m_46467_() / 24000 * 24000 + 24000 - 1);
        sweeps(world, 1);
        assertEquals(3, BondCapability.getPointsSafe(world.maid()));
    }
}
