// Stand-in for Minecraft 1.20.1's Attributes (the game can't be had here): the attributes this mod changes.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {

    private Attributes() {
    }

    /** LUCK */
    public static final Attribute f_22286_ = new Attribute(0.0);
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = new Attribute(0.0);
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = new Attribute(4.0);
}
