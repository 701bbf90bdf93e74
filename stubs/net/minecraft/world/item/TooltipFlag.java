// Stand-in for Minecraft 1.20.1's TooltipFlag (the game can't be had here).
package net.minecraft.world.item;

public interface TooltipFlag {
}
