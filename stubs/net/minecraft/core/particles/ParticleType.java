// 替身：Minecraft 1.20.1 的 ParticleType（此处无法获得原游戏）。
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
