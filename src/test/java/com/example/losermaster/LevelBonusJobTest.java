/*
 * Checks the bond level effects applied when the maid's tick reaches its 20-tick sweep. Each test
 * sets bond points directly, runs the server to the next sweep and reads attributes, the
 * resistance effect on maid and owner, health, the absorb layer, owner messages and the bond_max
 * advancement. The damage helper posts a damage event with no entities and returns what is left
 * after the absorb layer. Thresholds exercised are 0, 128, 256, 512 and 1024 points, with 1023
 * used to fall back below level four.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

/** 第 14 项：羁绊等级效果，女仆 tick 时每 20 游戏刻巡检一次。 */
class LevelBonusJobTest {

    /**
     * Fresh world with the maid at full favorability and the given points, before any sweep has
     * run.
     */
    private static ExampleHost.World world(int points) {
        ExampleHost.World w = LoadedMod.world();
        w.maid().getFavorabilityManager().max();
        points(w, points);
        return w;
    }

    private static void points(ExampleHost.World w, int points) {
        BondCapability.get(w.maid()).setPoints(points);
    }

    /** 让服务器一直走到下一次巡检并走完（世界时间为 20 的倍数）。 */
    private static void sweep(ExampleHost.World w) {
        // Ticks at least once, so starting on a multiple of 20 runs a whole period, such as 240000
        // to 240020, rather than returning at once.
        do {
            w.server().tick();
        } while (w.level().m_46467_() % 20 != 0);
    }

    private static double attr(LivingEntity e, Attribute a) {
        return e.m_21051_(a).getValue();
    }

    private static Integer resistance(LivingEntity e) {
        // Returns the resistance amplifier, 0 for the first level, or null when the entity has no
        // resistance.
        return e.m_21124_(MobEffects.f_19606_) == null ? null : e.m_21124_(MobEffects.f_19606_).m_19564_();
    }

    private static float damage(ExampleHost.World w, float amount) {
        // No direct entity or attacker, so only the maid's own handlers change the amount.
        LivingDamageEvent event = new LivingDamageEvent(w.maid(), new DamageSource(null, null), amount);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getAmount();
    }

    private static int absorb(ExampleHost.World w) {
        return BondCapability.get(w.maid()).getAbsorb();
    }

    @Test
    void levelingUpToFourAddsItsEffectsTellsTheOwnerAndGrantsBondMax() {
        ExampleHost.World w = world(512);
        sweep(w);
        // At 512 points these attributes change but no message is sent yet.
        assertEquals(1.0, attr(w.maid(), Attributes.f_22278_));
        assertEquals(4.0, attr(w.maid(), Attributes.f_22283_));
        assertTrue(w.player().messages.isEmpty());

        points(w, 1024);
        sweep(w);
        assertEquals(2.0, attr(w.maid(), Attributes.f_22286_));
        assertEquals(1.0, attr(w.maid(), Attributes.f_22278_));
        // At 1024 f_22283_ goes from 4.0 to 4.8, the +20% named in the message, and the absorb
        // layer fills to 10.
        assertEquals(4.8, attr(w.maid(), Attributes.f_22283_), 1e-9);
        assertEquals(0, resistance(w.maid()));
        assertEquals(0, resistance(w.player()));
        assertEquals(10, absorb(w));
        assertEquals(List.of("你们之间已经不需要多说什么了。酒狐 会替你挡下更多。",
                        "§7§o（酒狐 达到羁绊四级，获得 伤害吸收 10 点 与 攻击速度 +20% 效果）"),
                w.player().messages.stream().map(Component::getString).toList());
        assertTrue(w.player().m_8960_().m_135996_(w.server().m_129889_()
                .m_136041_(new ResourceLocation("loser_master:bond_max"))).m_8193_());
    }

    @Test
    void luckAtLevelZeroAndResistanceFromLevelOneReachAnOwnerWithinTenBlocks() {
        ExampleHost.World w = world(0);
        sweep(w);
        // At level zero both the maid and a nearby owner get 2.0 of f_22286_.
        assertEquals(2.0, attr(w.maid(), Attributes.f_22286_));
        assertEquals(2.0, attr(w.player(), Attributes.f_22286_));
        assertNull(resistance(w.maid()));
        assertNull(resistance(w.player()));

        // At x 11 the owner is past the ten-block range, so the bonus is removed.
        w.player().m_6034_(11, 0, 0);
        sweep(w);
        assertEquals(0.0, attr(w.player(), Attributes.f_22286_));

        points(w, 128);
        // At 128 points resistance still needs the owner in range, so neither gets it while the
        // owner is at x 11.
        sweep(w);
        assertEquals(2.0, attr(w.maid(), Attributes.f_22286_));
        assertNull(resistance(w.maid()));
        assertNull(resistance(w.player()));

        // (6, 0, 8) is exactly 10 from the origin and counts as in range.
        w.player().m_6034_(6, 0, 8);
        sweep(w);
        assertEquals(0, resistance(w.maid()));
        assertEquals(0, resistance(w.player()));
        assertEquals(0.0, attr(w.player(), Attributes.f_22286_));
        assertEquals(0.0, attr(w.maid(), Attributes.f_22278_));

        w.player().m_6034_(11, 0, 0);
        // Moving away again removes the shared resistance from the owner.
        sweep(w);
        assertNull(resistance(w.player()));
    }

    @Test
    void aResistanceFromElsewhereIsLeftOnThePlayer() {
        ExampleHost.World w = world(0);
        w.player().m_7292_(new MobEffectInstance(MobEffects.f_19606_, 2400, 0)); // 比如信标给的
        // Level zero grants no resistance, and the sweep must not strip one that it did not grant.
        sweep(w);
        assertEquals(0, resistance(w.player()));
    }

    @Test
    void maidsInASecondDimensionGetTheirEffectsToo() {
        ExampleHost.World w = world(128);
        ServerLevel nether = new ServerLevel(w.server(), 0L);
        nether.setGameTime(w.level().m_46467_()); // 各维度共用同一游戏时间
        EntityMaid there = new EntityMaid(nether);
        BondCapability.get(there).setPoints(512);
        nether.m_7967_(there);
        // One sweep of the main server also ticks the maid in the second level.
        sweep(w);
        assertEquals(1.0, attr(there, Attributes.f_22278_));
        assertEquals(0, resistance(w.player())); // 那边的巡检不摘这边主人的共享抗性
    }

    @Test
    void anOwnerBackFromAnotherDimensionLosesTheLuckAwayFromHer() {
        ExampleHost.World w = world(0);
        ServerLevel nether = new ServerLevel(w.server(), 0L);
        sweep(w);
        assertEquals(2.0, attr(w.player(), Attributes.f_22286_));

        // The owner leaves for the other level, sweeps there, then comes back at x 50, far from
        // the maid.
        w.player().changeLevel(nether);
        sweep(w);
        w.player().m_6034_(50, 0, 0);
        w.player().changeLevel(w.level());
        sweep(w);
        assertEquals(0.0, attr(w.player(), Attributes.f_22286_));
    }

    @Test
    void levelTwoRegeneratesOnlyOutOfCombat() {
        ExampleHost.World w = world(256);
        w.maid().f_19797_ = 1000;
        w.maid().m_21153_(10);
        // Five sweeps out of combat raise health from 10 to 12.
        for (int i = 0; i < 5; i++) sweep(w);
        assertEquals(12f, w.maid().m_21223_());

        w.maid().setLastHurtByMob();
        // After being hurt by a mob, five more sweeps add nothing.
        for (int i = 0; i < 5; i++) sweep(w);
        assertEquals(12f, w.maid().m_21223_());

        w.maid().f_19797_ += 1000; // 挨打已是很久以前，可她刚刚打了别人
        w.maid().setLastHurtMob(w.player());
        for (int i = 0; i < 5; i++) sweep(w);
        // Hitting another mob also counts as combat, even with the earlier hurt long past.
        assertEquals(12f, w.maid().m_21223_());
    }

    @Test
    void theAbsorbLayerEatsDamageThenCoolsDownAndRefills() {
        ExampleHost.World w = world(1024);
        sweep(w);
        // A 3-damage hit is fully absorbed, taking the layer from 10 to 7, and no cooldown starts
        // yet.
        assertEquals(0f, damage(w, 3f));
        assertEquals(7, absorb(w));
        assertEquals(0L, BondCapability.get(w.maid()).getAbsorbCooldownEnd());

        // 2.5 damage costs 3 points, from 7 to 4, so part of a point counts as a whole one; this
        // hit sets the cooldown end to now plus 18000 ticks.
        assertEquals(0f, damage(w, 2.5f));
        assertEquals(4, absorb(w));
        long end = w.level().m_46467_() + 15 * 60 * 20;
        assertEquals(end, BondCapability.get(w.maid()).getAbsorbCooldownEnd());
        // Only the 4 remaining points absorb, so 6 of 10 gets through, and an empty layer lets all
        // 5 of the next hit through.
        assertEquals(6f, damage(w, 10f));
        assertEquals(0, absorb(w));
        assertEquals(5f, damage(w, 5f));

        // Starting 21 ticks before the end, the first sweep lands before the end and keeps 0; the
        // next lands after it and refills to 10.
        w.level().setGameTime(end - 21);
        sweep(w);
        assertEquals(0, absorb(w));
        sweep(w);
        assertEquals(10, absorb(w));

        // Falling to 1023 leaves level four: the layer is emptied, damage passes in full and
        // f_22283_ returns to 4.0.
        points(w, 1023);
        sweep(w);
        assertEquals(0, absorb(w));
        assertEquals(5f, damage(w, 5f));
        assertEquals(4.0, attr(w.maid(), Attributes.f_22283_));
    }
}
