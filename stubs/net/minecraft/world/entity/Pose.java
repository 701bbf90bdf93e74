// 替身：Minecraft 1.20.1 的 Pose（此处无法获得原游戏）。
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SITTING, SLEEPING
}
