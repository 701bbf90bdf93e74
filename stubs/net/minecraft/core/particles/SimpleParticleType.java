// 替身：Minecraft 1.20.1 的 SimpleParticleType（此处无法获得原游戏），类型本身就是它的粒子参数。
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
