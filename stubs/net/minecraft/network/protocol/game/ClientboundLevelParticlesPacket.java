// Stand-in for Minecraft 1.20.1's ClientboundLevelParticlesPacket (the game can't be had here): the particle packet's fields.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

public record ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter,
        double x, double y, double z, float xDist, float yDist, float zDist, float maxSpeed, int count)
        implements Packet<Object> {
}
