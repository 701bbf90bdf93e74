// Stand-in for Minecraft 1.20.1's ParticleOptions (the game can't be had here).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
