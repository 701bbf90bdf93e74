// Stand-in for Minecraft 1.20.1's ParticleType (the game can't be had here).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
