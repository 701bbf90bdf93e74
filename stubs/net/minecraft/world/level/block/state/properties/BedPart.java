// 替身：Minecraft 1.20.1 的 BedPart（此处无法获得原游戏）。
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}
