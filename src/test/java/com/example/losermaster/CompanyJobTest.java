package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;

/** Job 11: an online owner near the maid gives +1 per companySeconds of sweeps, favorability first, capped per day. */
class CompanyJobTest {

    @AfterEach
    void reset() throws Exception {
        LoadedMod.resetConfig();
    }

    /** Runs the host through the given number of sweeps (one every 20 ticks). */
    private static void sweeps(ExampleHost.World world, int count) {
        for (int i = 0; i < count * 20; i++) {
            world.server().tick();
        }
    }

    @Test
    void anOwnerNearbyGivesOnePointPerCompanyPeriod() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.bondCompanySeconds = 2;
        world.maid().getFavorabilityManager().max();

        sweeps(world, 4);

        assertEquals(2, BondCapability.getPointsSafe(world.maid()));
    }

    @Test
    void favorabilityIsFilledFirst() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.bondCompanySeconds = 1;
        world.maid().getFavorabilityManager().add(382);

        sweeps(world, 3);

        assertEquals(384, world.maid().getFavorability());
        assertEquals(1, BondCapability.getPointsSafe(world.maid()));
    }

    @Test
    void anOwnerOutOfRadiusOrOfflineGivesNothing() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.bondCompanySeconds = 1;
        EntityMaid far = LoadedMod.fullMaid(world, 5.5);
        world.maid().getFavorabilityManager().max();
        sweeps(world, 2);
        assertEquals(0, BondCapability.getPointsSafe(far));
        assertEquals(2, BondCapability.getPointsSafe(world.maid()));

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

        sweeps(world, 2); // 2 x 1500 permille = 3000 = 3 seconds

        assertEquals(1, BondCapability.getPointsSafe(world.maid()));
        assertEquals(1, BondCapability.getPointsSafe(second));
    }

    @Test
    void theDailyCapStopsGainsUntilTheNextDay() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.bondCompanySeconds = 1;
        LoserMasterConfig.bondCompanyDailyCap = 2;
        world.maid().getFavorabilityManager().max();

        sweeps(world, 4);
        assertEquals(2, BondCapability.getPointsSafe(world.maid()));

        world.level().setGameTime(world.level().m_46467_() / 24000 * 24000 + 24000 - 1);
        sweeps(world, 1);
        assertEquals(3, BondCapability.getPointsSafe(world.maid()));
    }
}
