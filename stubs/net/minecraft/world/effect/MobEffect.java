// Stand-in for Minecraft 1.20.1's MobEffect (the game can't be had here): beneficial or not.
package net.minecraft.world.effect;

public class MobEffect {

    private final boolean beneficial;

    public MobEffect(boolean beneficial) {
        this.beneficial = beneficial;
    }

    /** isBeneficial */
    public boolean m_8093_() {
        return beneficial;
    }
}
