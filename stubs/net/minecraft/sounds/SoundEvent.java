// 替身：Minecraft 1.20.1 的 SoundEvent（此处无法获得原游戏），一个有名字的声音。
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
