// Stand-in for Minecraft 1.20.1's MobEffects (the game can't be had here): the effects this mod uses, and poison.
package net.minecraft.world.effect;

public final class MobEffects {

    private MobEffects() {
    }

    /** DAMAGE_RESISTANCE */
    public static final MobEffect f_19606_ = new MobEffect(true);
    /** REGENERATION */
    public static final MobEffect f_19605_ = new MobEffect(true);
    /** DAMAGE_BOOST (strength) */
    public static final MobEffect f_19600_ = new MobEffect(true);
    /** ABSORPTION */
    public static final MobEffect f_19617_ = new MobEffect(true);
    /** A harmful effect, for the host. */
    public static final MobEffect POISON = new MobEffect(false);
}
