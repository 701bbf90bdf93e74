/*
 * Checks co-sleeping: while the owner sleeps, server ticks put nearby eligible maids into free
 * beds. When the owner wakes, they get favorability or bond, chat lines and the co_sleep
 * advancement. A broken bed or a schedule change gets a maid up with no reward. The helpers lay a
 * stone floor, place the owner's bed at the origin plus extra beds at the given x values, and give
 * world.maid() the same schedule activity, f_37982_, that maid() gives every helper-made maid.
 * Each test then ticks the server and inspects bed occupancy, sleeping state, pose and chat.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/** 第 13 项：同床共枕，主人睡着时由服务器 tick 带起来。 */
class CotBedJobTest {

    /**
     * The owner's bed head, matching the bed() placed at x = 0.
     */
    private static final BlockPos OWN_BED = new BlockPos(0, 0, 0);

    /** 床头在 x（z = 0）、床尾在 z = 1 的一张床，铺在石头地上；主人睡 x = 0 那张。 */
    private static void bed(ExampleHost.World w, int x) {
        // Facing north, with the head at z = 0 and the foot at z = 1. Flag 3 is passed to each
        // block set.
        BlockState bed = Blocks.BED.defaultState().m_61124_(BedBlock.FACING, Direction.NORTH);
        w.level().m_7731_(new BlockPos(x, 0, 0), bed.m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
        w.level().m_7731_(new BlockPos(x, 0, 1), bed, 3);
    }

    private static ExampleHost.World world(int... bedXs) {
        ExampleHost.World w = LoadedMod.world();
        // The floor spans x -3..6 and z -3..4 at y = -1, which covers every bed used in these
        // tests.
        for (int x = -3; x <= 6; x++) {
            for (int z = -3; z <= 4; z++) w.level().m_7731_(new BlockPos(x, -1, z), Blocks.STONE.defaultState(), 3);
        }
        bed(w, 0);
        for (int x : bedXs) bed(w, x);
        w.maid().setScheduleDetail(Activity.f_37982_);
        return w;
    }

    private static EntityMaid maid(ExampleHost.World w) {
        EntityMaid maid = new EntityMaid(w.level());
        // Owned by the test player, so the owner-sleeps logic applies to her.
        maid.setOwnerUUID(w.player().m_20148_());
        maid.setScheduleDetail(Activity.f_37982_);
        w.level().m_7967_(maid);
        return maid;
    }

    private static void tick(ExampleHost.World w, int n) {
        for (int i = 0; i < n; i++) w.server().tick();
    }

    private static boolean occupied(ExampleHost.World w, int x, int z) {
        // Reads the boolean bed property f_49441_ at (x, 0, z), so callers can check the head and
        // the foot separately.
        return w.level().m_8055_(new BlockPos(x, 0, z)).m_61143_(BedBlock.f_49441_);
    }

    private static List<String> lines(ExampleHost.World w) {
        return w.player().messages.stream().map(Component::getString).toList();
    }

    @Test
    void maidsShareTheNightAndWakeWithBondAndTheAdvancement() {
        // Two free beds at x = 2 and x = -2 besides the owner's own.
        ExampleHost.World w = world(2, -2);
        EntityMaid full = maid(w);
        full.getFavorabilityManager().max();
        w.player().m_5802_(OWN_BED);
        // After 7 ticks both maids are in bed. The next test shows that 6 ticks are not enough.
        tick(w, 7);

        // world.maid() takes the bed at -2 and the full-favorability maid takes the one at 2.
        assertEquals(Optional.of(new BlockPos(-2, 0, 0)), w.maid().m_21257_());
        assertEquals(Optional.of(new BlockPos(2, 0, 0)), full.m_21257_());
        assertEquals(Pose.SLEEPING, w.maid().m_20089_());
        assertTrue(occupied(w, 2, 0) && occupied(w, 2, 1) && occupied(w, -2, 0) && occupied(w, -2, 1));
        // One chat line per maid on lying down, each sent under the maid's name.
        assertEquals(2, lines(w).size());
        assertTrue(lines(w).stream().allMatch(l -> l.startsWith("<entity.touhou_little_maid.maid>")), lines(w).toString());

        tick(w, 100);
        // The owner wakes after 100 more ticks, and one further tick lets the maids react.
        w.player().m_5796_();
        tick(w, 1);

        // The maid at 0 favorability gains 10 favorability and no bond, while the full one gains
        // 10 bond.
        assertEquals(10, w.maid().getFavorability());
        assertEquals(0, BondCapability.getPointsSafe(w.maid()));
        assertEquals(10, BondCapability.getPointsSafe(full));
        // Waking adds one more line per maid, for 4 in all.
        assertEquals(4, lines(w).size());
        assertFalse(w.maid().m_5803_() || full.m_5803_() || occupied(w, 2, 0) || occupied(w, -2, 1));
        assertEquals(Pose.STANDING, w.maid().m_20089_());
        // The maid's exact position after getting up, per this assertion.
        assertEquals(List.of(-0.5, 0.0, 0.5), List.of(w.maid().m_20185_(), w.maid().m_20186_(), w.maid().m_20189_()));
        assertTrue(w.player().m_8960_().m_135996_(w.server().m_129889_()
                .m_136041_(new ResourceLocation("loser_master:co_sleep"))).m_8193_());
    }

    @Test
    void onlyFreeRestMaidsNearbyTakeAFreeBedWithinThreeBlocksAfterSixTicks() {
        // Beds at 2 and 4. Five maids are ruled out: world.maid() in home mode, one with m_21837_
        // set, one with another activity, one already in a bed at (9, 0, 9) and one at x = 30.
        // rest and spare are left.
        ExampleHost.World w = world(2, 4);
        w.maid().setHomeModeEnable(true);
        maid(w).m_21837_(true);
        maid(w).setScheduleDetail(Activity.f_37980_);
        maid(w).m_5802_(new BlockPos(9, 0, 9));
        maid(w).m_6034_(30, 0, 0);
        EntityMaid rest = maid(w);
        EntityMaid spare = maid(w);
        w.player().m_5802_(OWN_BED);
        // At 6 ticks nobody is in bed yet; the seventh tick brings rest in.
        tick(w, 6);
        assertFalse(rest.m_5803_());

        tick(w, 1);
        assertEquals(Optional.of(new BlockPos(2, 0, 0)), rest.m_21257_());
        // Only one maid holds a bed with x < 9. That excludes the one placed at x = 9, so spare
        // got no bed.
        assertEquals(1, w.level().entities().stream()
                .filter(e -> e instanceof EntityMaid m && m.m_21257_().filter(p -> p.m_123341_() < 9).isPresent()).count());
        // The bed at x = 4 stays empty, so it is out of range for this owner bed.
        assertFalse(spare.m_5803_() || occupied(w, 4, 0));
        assertEquals(1, lines(w).size());
    }

    @Test
    void aBrokenBedOrAScheduleLeavingRestGetsTheMaidUpWithoutTheReward() {
        ExampleHost.World w = world(2, -2);
        EntityMaid other = maid(w);
        w.player().m_5802_(OWN_BED);
        tick(w, 7);
        // Removing both halves of the bed at -2 makes world.maid() get up, while other stays
        // asleep.
        w.level().m_7731_(new BlockPos(-2, 0, 0), Blocks.AIR.defaultState(), 3);
        w.level().m_7731_(new BlockPos(-2, 0, 1), Blocks.AIR.defaultState(), 3);
        tick(w, 1);
        assertFalse(w.maid().m_5803_());
        assertEquals(Pose.STANDING, w.maid().m_20089_());
        assertTrue(other.m_5803_());

        // The owner waking does not get other up here; only the schedule change two steps on does.
        w.player().m_5796_();
        tick(w, 1);
        assertTrue(other.m_5803_());

        other.setScheduleDetail(Activity.f_37980_);
        tick(w, 1);
        assertFalse(other.m_5803_() || occupied(w, 2, 0));
        // Neither maid gets a reward, chat holds only the 2 lines from lying down, and the
        // advancement is not granted.
        assertEquals(0, other.getFavorability() + w.maid().getFavorability());
        assertEquals(2, lines(w).size());
        assertFalse(w.player().m_8960_().m_135996_(w.server().m_129889_()
                .m_136041_(new ResourceLocation("loser_master:co_sleep"))).m_8193_());
    }
}
