package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;

/** Job 10: TLM favorability sources that fire at 384 add bond points, sampled on the maid's tick sweep. */
class FavorabilitySourceJobTest {

    /** Runs the host for 20 ticks: the maid's ticks reach one sweep, which samples the counter. */
    private static void sweep(ExampleHost.World world) {
        for (int i = 0; i < 20; i++) {
            world.server().tick();
        }
    }

    private static int fire(ExampleHost.World world, String source) {
        world.maid().getFavorabilityManager().addCooldown(source, 1200);
        sweep(world);
        return BondCapability.getPointsSafe(world.maid());
    }

    @Test
    void aSourceFiringAtFullFavorabilityAddsItsBondPoints() {
        ExampleHost.World world = LoadedMod.world();
        world.maid().getFavorabilityManager().max();
        sweep(world);

        assertEquals(8, fire(world, "GomokuWin"));
    }

    @Test
    void eachSourceCountsByItsKeyAndUnknownKeysGiveOne() {
        ExampleHost.World world = LoadedMod.world();
        world.maid().getFavorabilityManager().max();
        sweep(world);

        assertEquals(1, fire(world, "HomeMeal"));
        assertEquals(2, fire(world, "SomethingNew"));
        assertEquals(3, fire(world, "HomeMeal")); // a new Time for a key already seen fires again
        assertEquals(1, fire(world, "Death"));
    }

    @Test
    void theFirstSampleIsABaselineAndNothingCountsBelow384() {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid maid = world.maid();
        maid.getFavorabilityManager().max();
        maid.getFavorabilityManager().addCooldown("GomokuWin", 1200);
        sweep(world);
        assertEquals(0, BondCapability.getPointsSafe(maid));

        maid.getFavorabilityManager().add(-1);
        assertEquals(0, fire(world, "GomokuWin"));
        assertEquals(383, maid.getFavorability());
    }
}
