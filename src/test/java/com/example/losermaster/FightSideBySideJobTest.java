/*
 * Checks bond rewards for killing hostile mobs by posting Forge damage and death events straight
 * onto the event bus. Each helper builds a DamageSource from a direct entity and an attacker. hurt
 * posts a LivingDamageEvent for one hit, and the mod is expected to tally those hits per attacker.
 * dies posts a LivingDeathEvent, after which the expected rewards are read as bond points. One
 * test lowers the daily kill cap, so the configuration is restored after every test.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** 第 12 项：并肩打死敌对生物，女仆得羁绊值。 */
class FightSideBySideJobTest {

    /**
     * LoserMasterConfig holds static fields shared by every test in the JVM, so a cap lowered here
     * would leak into later tests without this reset.
     */
    @AfterEach
    void reset() throws Exception {
        LoadedMod.resetConfig();
    }

    /**
     * Entities are built from registry types by id, and the type decides whether a victim counts
     * as hostile, friendly or unmapped.
     */
    private static EntityType<?> type(String id) {
        return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
    }

    /**
     * The victim's max health sets its size: 20 stands for a normal mob, while 124 in the cap test
     * makes a big enemy.
     */
    private static LivingEntity zombie(ExampleHost.World world, float maxHp) {
        LivingEntity zombie = new LivingEntity(type("minecraft:zombie"), world.level());
        zombie.setMaxHealth(maxHp);
        return zombie;
    }

    /**
     * The direct entity is what landed the hit, such as an arrow, and the attacker may be null, in
     * which case the projectile's owner is expected to get the credit.
     */
    private static void hurt(LivingEntity victim, Entity direct, Entity attacker, float amount) {
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(victim, new DamageSource(direct, attacker), amount));
    }

    private static void dies(LivingEntity victim, Entity direct, Entity attacker) {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(direct, attacker)));
    }

    private static int bond(Entity maid) {
        return BondCapability.getPointsSafe(maid);
    }

    @Test
    void aMaidKillingAZombieGainsAPoint() {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid maid = world.maid();
        maid.getFavorabilityManager().max();
        LivingEntity zombie = zombie(world, 20);

        // One maid deals all 20 damage and lands the kill, which is worth one point.
        hurt(zombie, maid, maid, 20);
        dies(zombie, maid, maid);

        assertEquals(1, bond(maid));
    }

    @Test
    void aNormalMobRewardsTheTopDamageMaidsOnly() {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid a = LoadedMod.fullMaid(world, 1);
        EntityMaid b = LoadedMod.fullMaid(world, 2);
        LivingEntity first = zombie(world, 20);
        // Totals are a 6 against b 5, so only a is top damage; b lands the killing blow but gains
        // nothing.
        hurt(first, a, a, 6);
        hurt(first, b, b, 4);
        hurt(first, b, b, 1);
        dies(first, b, b);
        assertEquals(1, bond(a));
        assertEquals(0, bond(b));

        LivingEntity tie = zombie(world, 20);
        // A 5–5 tie makes both maids top damage, so each gains one: a goes from 1 to 2 and b from
        // 0 to 1.
        hurt(tie, a, a, 5);
        hurt(tie, b, b, 5);
        dies(tie, a, a);
        assertEquals(2, bond(a));
        assertEquals(1, bond(b));
    }

    @Test
    void normalKillsAreCappedPerDayAndBigEnemiesPayEveryMaidTheirTenth() {
        ExampleHost.World world = LoadedMod.world();
        // A cap of one normal kill per day.
        LoserMasterConfig.bondKillDailyCap = 1;
        EntityMaid a = LoadedMod.fullMaid(world, 1);
        EntityMaid b = LoadedMod.fullMaid(world, 2);
        for (int i = 0; i < 2; i++) {
            LivingEntity zombie = zombie(world, 20);
            hurt(zombie, a, a, 20);
            dies(zombie, a, a);
        }
        // The second zombie is over the cap, so a stays at 1.
        assertEquals(1, bond(a));

        // At 124 max health this counts as a big enemy: each maid that hit it gets 12, a tenth of
        // 124 as a whole number, regardless of damage share. So a goes from 1 to 13 and b from 0
        // to 12, and a's spent daily cap does not block it.
        LivingEntity boss = zombie(world, 124);
        hurt(boss, a, a, 100);
        hurt(boss, b, b, 24);
        dies(boss, a, a);
        assertEquals(13, bond(a));
        assertEquals(12, bond(b));

        // 24000 ticks is one day later, so the cap is open again and a normal kill takes a from 13
        // to 14.
        world.level().setGameTime(world.level().m_46467_() + 24000);
        LivingEntity nextDay = zombie(world, 20);
        hurt(nextDay, a, a, 20);
        dies(nextDay, a, a);
        assertEquals(14, bond(a));
    }

    @Test
    void theOwnersOwnKillRewardsTheirMaidsWithinKillRadius() {
        ExampleHost.World world = LoadedMod.world();
        // Maids at x 9 and x 11 lie on either side of the kill radius.
        EntityMaid near = LoadedMod.fullMaid(world, 9);
        EntityMaid far = LoadedMod.fullMaid(world, 11);
        // This maid has no owner set, so she is not the player's even though she is in the level
        // at full favorability.
        EntityMaid stranger = new EntityMaid(world.level());
        stranger.getFavorabilityManager().max();
        world.level().m_7967_(stranger);
        LivingEntity zombie = zombie(world, 20);

        // The player, not a maid, deals the damage and the kill here.
        hurt(zombie, world.player(), world.player(), 20);
        dies(zombie, world.player(), world.player());

        assertEquals(1, bond(near));
        assertEquals(0, bond(far));
        assertEquals(0, bond(stranger));
    }

    @Test
    void projectilesCountForTheirOwner() {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid archer = LoadedMod.fullMaid(world, 1);
        LivingEntity zombie = zombie(world, 20);
        Projectile arrow = new Projectile(type("minecraft:arrow"), world.level(), archer);
        // The attacker is null and the arrow belongs to the archer, so the kill credits her as if
        // she had hit it herself.
        hurt(zombie, arrow, null, 20);
        dies(zombie, arrow, null);
        assertEquals(1, bond(archer));

        LivingEntity shot = zombie(world, 20);
        Projectile playerArrow = new Projectile(type("minecraft:arrow"), world.level(), world.player());
        // An arrow the player shot counts as the owner's own kill, and the archer at x 1 is within
        // radius, so her total goes from 1 to 2.
        hurt(shot, playerArrow, null, 20);
        dies(shot, playerArrow, null);
        assertEquals(2, bond(archer));
    }

    @Test
    void animalsFriendlyAndUnmappedMobsGiveNothing() {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid maid = LoadedMod.fullMaid(world, 1);
        // 每条否决各有一只：映射为敌对的动物、映射为友好的非动物、没有映射的
        LivingEntity[] victims = {new Animal(type("minecraft:hoglin"), world.level()),
                new LivingEntity(type("minecraft:villager"), world.level()),
                new LivingEntity(type("minecraft:arrow"), world.level())};
        // Each victim takes full damage from the maid and dies, yet none of them may add a point.
        for (LivingEntity victim : victims) {
            hurt(victim, maid, maid, 20);
            dies(victim, maid, maid);
        }
        assertEquals(0, bond(maid));
    }
}
