// 替身：Minecraft 1.20.1 的 ClientboundLevelParticlesPacket（此处无法获得原游戏），只是粒子包的各个字段。
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

public record ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter,
        double x, double y, double z, float xDist, float yDist, float zDist, float maxSpeed, int count)
        implements Packet<Object> {
}
