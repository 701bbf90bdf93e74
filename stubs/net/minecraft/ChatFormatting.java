// 替身：Minecraft 1.20.1 的 ChatFormatting（此处无法获得原游戏），只留了本 mod 用到的格式。
package net.minecraft;

public enum ChatFormatting {
    LIGHT_PURPLE, GOLD, GRAY, DARK_GRAY, RED, WHITE, ITALIC
}
