// 替身：Minecraft 1.20.1 的 LivingEntity（此处无法获得原游戏），血量、效果、属性、战斗时间戳和睡觉。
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

    /** 最大血量（getMaxHealth） */
    public float m_21233_() {
        return maxHealth;
    }

    /** 宿主辅助 */
    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        this.health = Math.min(health, maxHealth);
    }

    /** 当前血量（getHealth） */
    public float m_21223_() {
        return health;
    }

    /** 设置血量，限制在 0 到最大值之间（setHealth） */
    public void m_21153_(float value) {
        this.health = Math.max(0f, Math.min(maxHealth, value));
    }

    /** 回血（heal） */
    public void m_5634_(float amount) {
        if (health > 0f) m_21153_(health + amount);
    }

    /** 添加效果（addEffect） */
    public boolean m_7292_(MobEffectInstance instance) {
        // Replaces any existing instance and returns true; the game merges with a current effect
        // of the same kind and can refuse it.
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    /** 移除效果（removeEffect） */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** 取某个效果（getEffect） */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** 当前生效的所有效果（getActiveEffects） */
    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    /** 取属性实例（getAttribute） */
    public AttributeInstance m_21051_(Attribute attribute) {
        // Creates an instance for any attribute on demand; the game returns null when the entity
        // lacks that attribute.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** 上次被生物打的时间（getLastHurtByMobTimestamp） */
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /** 上次打生物的时间（getLastHurtMobTimestamp） */
    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    /** 上次打的生物（getLastHurtMob） */
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** 宿主辅助：此实体刚刚被生物打了。 */
    public void setLastHurtByMob() {
        this.lastHurtByMobTimestamp = f_19797_;
    }

    /** 宿主辅助：此实体刚刚打了那只生物。 */
    public void setLastHurtMob(LivingEntity mob) {
        this.lastHurtMob = mob;
        this.lastHurtMobTimestamp = f_19797_;
    }

    /** 是否在睡觉（isSleeping） */
    public boolean m_5803_() {
        return sleepingPos != null;
    }

    /** 开始睡觉：把床标成有人，然后躺上去（startSleeping） */
    public void m_5802_(BlockPos pos) {
        setBedOccupied(pos, true);
        m_20124_(Pose.SLEEPING);
        // Lies at y + 0.5; the game places a sleeper at y + 0.6875.
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        this.sleepingPos = pos;
    }

    /** 停止睡觉：空出床，站起来（stopSleeping） */
    public void m_5796_() {
        if (sleepingPos != null) {
            setBedOccupied(sleepingPos, false);
        }
        // Stands up where the entity lies; the game also moves it to a free spot beside the bed.
        m_20124_(Pose.STANDING);
        m_21258_();
    }

    private void setBedOccupied(BlockPos pos, boolean occupied) {
        BlockState state = m_9236_().m_8055_(pos);
        if (state.m_60734_() instanceof BedBlock) {
            m_9236_().m_7731_(pos, state.m_61124_(BedBlock.f_49441_, occupied), 3);
        }
    }

    /** 清除睡觉位置（clearSleepingPos） */
    public void m_21258_() {
        this.sleepingPos = null;
    }

    /** 睡觉位置（getSleepingPos） */
    public Optional<BlockPos> m_21257_() {
        return Optional.ofNullable(sleepingPos);
    }

    /** 大脑（getBrain） */
    public Brain<?> m_6274_() {
        return brain;
    }
}
