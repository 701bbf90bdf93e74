// 替身：Minecraft 1.20.1 的 TooltipFlag（此处无法获得原游戏）。
package net.minecraft.world.item;

public interface TooltipFlag {
}
