// 替身：Minecraft 1.20.1 的 NBT Tag（此处无法获得原游戏）。
package net.minecraft.nbt;

public interface Tag {
}
