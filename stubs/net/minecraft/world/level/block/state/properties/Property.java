// 替身：Minecraft 1.20.1 的方块状态 Property（此处无法获得原游戏），一个带名字的属性。
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {
}
