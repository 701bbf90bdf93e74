// Stand-in for Minecraft 1.20.1's LivingEntity (the game can't be had here): health, effects, attributes, combat timestamps, sleep.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;

public class LivingEntity extends Entity {

    private float maxHealth = 20.0f;
    private float health = 20.0f;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Brain<LivingEntity> brain = new Brain<>();
    private int lastHurtByMobTimestamp;
    private int lastHurtMobTimestamp;
    private LivingEntity lastHurtMob;
    private BlockPos sleepingPos;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** getMaxHealth */
    public float m_21233_() {
        return maxHealth;
    }

    /** Host helper */
    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        this.health = Math.min(health, maxHealth);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth, clamped to 0..max */
    public void m_21153_(float value) {
        this.health = Math.max(0f, Math.min(maxHealth, value));
    }

    /** heal */
    public void m_5634_(float amount) {
        if (health > 0f) m_21153_(health + amount);
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance instance) {
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    /** getAttribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** getLastHurtByMobTimestamp */
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /** getLastHurtMobTimestamp */
    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    /** getLastHurtMob */
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** Host helper: this entity was hurt by a mob now. */
    public void setLastHurtByMob() {
        this.lastHurtByMobTimestamp = f_19797_;
    }

    /** Host helper: this entity hurt that mob now. */
    public void setLastHurtMob(LivingEntity mob) {
        this.lastHurtMob = mob;
        this.lastHurtMobTimestamp = f_19797_;
    }

    /** isSleeping */
    public boolean m_5803_() {
        return sleepingPos != null;
    }

    /** startSleeping: marks the bed occupied, lies down on it */
    public void m_5802_(BlockPos pos) {
        setBedOccupied(pos, true);
        m_20124_(Pose.SLEEPING);
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        this.sleepingPos = pos;
    }

    /** stopSleeping: frees the bed and stands up */
    public void m_5796_() {
        if (sleepingPos != null) {
            setBedOccupied(sleepingPos, false);
        }
        m_20124_(Pose.STANDING);
        m_21258_();
    }

    private void setBedOccupied(BlockPos pos, boolean occupied) {
        BlockState state = m_9236_().m_8055_(pos);
        if (state.m_60734_() instanceof BedBlock) {
            m_9236_().m_7731_(pos, state.m_61124_(BedBlock.f_49441_, occupied), 3);
        }
    }

    /** clearSleepingPos */
    public void m_21258_() {
        this.sleepingPos = null;
    }

    /** getSleepingPos */
    public Optional<BlockPos> m_21257_() {
        return Optional.ofNullable(sleepingPos);
    }

    /** getBrain */
    public Brain<?> m_6274_() {
        return brain;
    }
}
