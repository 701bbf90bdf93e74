// 替身：Minecraft 1.20.1 的 Abilities（此处无法获得原游戏）。
package net.minecraft.world.entity.player;

public class Abilities {

    /** 瞬间建造，即创造模式（instabuild） */
    public boolean f_35937_;
}
