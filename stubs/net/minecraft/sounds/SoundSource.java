// 替身：Minecraft 1.20.1 的 SoundSource（此处无法获得原游戏）。
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
