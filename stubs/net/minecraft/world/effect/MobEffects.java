// 替身：Minecraft 1.20.1 的 MobEffects（此处无法获得原游戏），本模组用到的效果，外加中毒。
package net.minecraft.world.effect;

public final class MobEffects {

    private MobEffects() {
    }

    /** 抗性提升（DAMAGE_RESISTANCE） */
    public static final MobEffect f_19606_ = new MobEffect(true);
    /** 生命恢复（REGENERATION） */
    public static final MobEffect f_19605_ = new MobEffect(true);
    /** 力量（DAMAGE_BOOST） */
    public static final MobEffect f_19600_ = new MobEffect(true);
    /** 伤害吸收（ABSORPTION） */
    public static final MobEffect f_19617_ = new MobEffect(true);
    /** 一个有害效果，给宿主用。 */
    public static final MobEffect POISON = new MobEffect(false);
}
