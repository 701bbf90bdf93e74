// 替身：Minecraft 1.20.1 的注册表 ResourceKey（此处无法获得原游戏），指明 T 的注册表。
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
