// 替身：Minecraft 1.20.1 的 Attributes（此处无法获得原游戏），本模组会改的那几个属性。
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {

    private Attributes() {
    }

    /** 幸运（LUCK） */
    public static final Attribute f_22286_ = new Attribute(0.0);
    /** 击退抗性（KNOCKBACK_RESISTANCE） */
    public static final Attribute f_22278_ = new Attribute(0.0);
    /** 攻击速度（ATTACK_SPEED） */
    public static final Attribute f_22283_ = new Attribute(4.0);
}
