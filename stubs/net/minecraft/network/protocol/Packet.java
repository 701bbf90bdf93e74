// 替身：Minecraft 1.20.1 的网络 Packet（此处无法获得原游戏）。
package net.minecraft.network.protocol;

public interface Packet<T> {
}
