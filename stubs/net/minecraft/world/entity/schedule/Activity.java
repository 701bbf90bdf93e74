// 替身：Minecraft 1.20.1 的 Activity（此处无法获得原游戏）。
package net.minecraft.world.entity.schedule;

public record Activity(String name) {

    /** 休息（REST） */
    public static final Activity f_37982_ = new Activity("rest");
    /** 工作（WORK） */
    public static final Activity f_37980_ = new Activity("work");
}
