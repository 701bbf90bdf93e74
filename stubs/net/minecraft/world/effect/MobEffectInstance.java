// 替身：Minecraft 1.20.1 的 MobEffectInstance（此处无法获得原游戏），效果、持续时间和等级。
package net.minecraft.world.effect;

public class MobEffectInstance {

    private final MobEffect effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier,
                             boolean ambient, boolean visible, boolean showIcon) {
        // Drops ambient, visible and showIcon, which the game keeps to control particles and the
        // icon.
        this(effect, duration, amplifier);
    }

    /** 效果（getEffect） */
    public MobEffect m_19544_() {
        return effect;
    }

    /** 效果等级（getAmplifier） */
    public int m_19564_() {
        return amplifier;
    }

    /** 持续时间（getDuration） */
    public int m_19557_() {
        return duration;
    }
}
