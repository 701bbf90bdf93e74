/*
 * Drives the spring blessing bauble through the host's BaubleManager by calling onDeath on a maid
 * whose health was set to zero. The first test checks a full rescue: health back to 10, entity
 * event 35 on the level, and the totem sound sent to the owner only. It also checks that poison is
 * gone, four effects are applied for their configured times, the maid stands on a stone row, and a
 * cooldown end time is stored on the stack. The second test covers a rescue with no landing spot,
 * a refusal while on cooldown, and a refusal for an entity-less source tagged
 * DamageTypeTags.f_268738_.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** 第 9 项：春风祝颂饰品救女仆一命，每个冷却一次。 */
class SpringBlessingJobTest {

    /**
     * Sets health to zero first, then returns the verdict of the bauble bound to the stack's item.
     * The stub BaubleManager gives null for an unbound item, which would throw here.
     */
    private static boolean dies(EntityMaid maid, ItemStack stack, DamageSource source) {
        maid.m_21153_(0);
        return ExampleHost.BAUBLES.getBauble(stack).onDeath(maid, stack, source);
    }

    /**
     * The zombie is both the direct and the causing entity, so this source carries an entity,
     * unlike the entity-less source in the second test.
     */
    private static DamageSource zombie(ServerLevel level) {
        LivingEntity zombie = new LivingEntity(
                ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:zombie")), level);
        return new DamageSource(zombie, zombie);
    }

    /**
     * Keeps only the sound packets from everything the player's connection recorded, in the order
     * they were sent.
     */
    private static List<ClientboundSoundPacket> sounds(ServerPlayer player) {
        return player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundSoundPacket)
                .map(p -> (ClientboundSoundPacket) p).toList();
    }

    /**
     * Durations are ticks at 20 per second, so 5 configured seconds must read 100. A missing
     * effect makes instance null and this throws.
     */
    private static void assertEffect(EntityMaid maid, MobEffect effect, int seconds, int amplifier) {
        MobEffectInstance instance = maid.m_21124_(effect);
        assertEquals(seconds * 20, instance.m_19557_());
        assertEquals(amplifier, instance.m_19564_());
    }

    @Test
    void aDyingMaidIsRevivedStrengthenedAndSentTowardHerOwner() {
        ExampleHost.World world = LoadedMod.world();
        ServerLevel level = world.level();
        EntityMaid maid = world.maid();
        world.player().m_6034_(20, 0, 0);
        // Stone at y -1 for x 0 through 20 inclusive (21 blocks) gives every whole x in that range
        // a block to stand on, up to the owner at x 20.
        for (int x = 0; x <= 20; x++) {
            level.m_7731_(new BlockPos(x, -1, 0), Blocks.STONE.defaultState(), 3);
        }
        // A second player in the level checks that the totem sound is not sent to everyone.
        ServerPlayer other = new ServerPlayer(level, "Other");
        level.m_7967_(other);
        maid.m_7292_(new MobEffectInstance(MobEffects.POISON, 200, 0));
        ItemStack stack = new ItemStack(ModItems.SPRING_BLESSING.get());

        assertTrue(dies(maid, stack, zombie(level)));
        assertEquals(10f, maid.m_21223_());
        assertEquals(List.of(Map.entry(maid, (byte) 35)), level.entityEvents);
        assertEquals(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:item.totem.use")),
                sounds(world.player()).get(0).sound().value());
        assertTrue(sounds(other).isEmpty());
        assertNull(maid.m_21124_(MobEffects.POISON));
        assertEffect(maid, MobEffects.f_19606_, LoserMasterConfig.resistanceSeconds, 1);
        assertEffect(maid, MobEffects.f_19605_, LoserMasterConfig.regenerationSeconds, 0);
        assertEffect(maid, MobEffects.f_19600_, LoserMasterConfig.strengthSeconds, 2);
        assertEffect(maid, MobEffects.f_19617_, LoserMasterConfig.resistanceSeconds, 1);
        // A block-centred x ends in .5, so removing 0.5 must leave a whole number. For example, x
        // 7.5 gives 7, which passes if 7 lies within teleportMin..teleportMax.
        double x = maid.m_20185_() - 0.5;
        assertTrue(x == Math.floor(x) && x >= LoserMasterConfig.teleportMin && x <= LoserMasterConfig.teleportMax);
        // y 0 is the top of the stone row at y -1, and z 0.5 is the centre of column 0.
        assertEquals(0, maid.m_20186_());
        assertEquals(0.5, maid.m_20189_());
        // The cooldown is stored as an absolute game time: now plus minutes × 1200 ticks. For
        // example, 10 minutes gives now + 12000.
        assertEquals(level.m_46467_() + LoserMasterConfig.cooldownMinutes * 1200L,
                stack.m_41783_().m_128454_("SpringBlessingCooldownEnd"));
    }

    @Test
    void noSafeSpotKeepsHerInPlaceAndCooldownOrBypassRefuse() {
        ExampleHost.World world = LoadedMod.world();
        ServerLevel level = world.level();
        EntityMaid maid = world.maid();
        ItemStack stack = new ItemStack(ModItems.SPRING_BLESSING.get());
        // The rescue still returns true, yet x stays 0 because no landing spot was found.
        assertTrue(dies(maid, stack, zombie(level)));
        assertEquals(0, maid.m_20185_());

        // One tick before the stored end, the same stack must still refuse.
        level.setGameTime(stack.m_41783_().m_128454_("SpringBlessingCooldownEnd") - 1);
        assertFalse(dies(maid, stack, zombie(level)));
        // A new stack has no cooldown, so its refusal can only come from the damage source.
        ItemStack fresh = new ItemStack(ModItems.SPRING_BLESSING.get());
        assertFalse(dies(maid, fresh, new DamageSource(null, null, DamageTypeTags.f_268738_)));
        assertEquals(0f, maid.m_21223_());
        // Only the first rescue's event is recorded; the two refusals add none.
        assertEquals(1, level.entityEvents.size());
        // The refusal must leave the fresh stack's m_41782_ false, as it was when the stack was
        // created.
        assertFalse(fresh.m_41782_());

        // At exactly the stored end tick the cooldown is over, so the stack saves her again.
        level.setGameTime(level.m_46467_() + 1);
        assertTrue(dies(maid, stack, zombie(level)));
    }
}
