// Stand-in for Minecraft 1.20.1's network Packet (the game can't be had here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
