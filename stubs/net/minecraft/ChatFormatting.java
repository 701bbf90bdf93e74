// Stand-in for Minecraft 1.20.1's ChatFormatting (the game can't be had here): only the formats this mod uses.
package net.minecraft;

public enum ChatFormatting {
    LIGHT_PURPLE, GOLD, GRAY, DARK_GRAY, RED, WHITE, ITALIC
}
