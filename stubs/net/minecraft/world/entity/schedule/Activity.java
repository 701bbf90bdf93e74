// Stand-in for Minecraft 1.20.1's Activity (the game can't be had here).
package net.minecraft.world.entity.schedule;

public record Activity(String name) {

    /** REST */
    public static final Activity f_37982_ = new Activity("rest");
    /** WORK */
    public static final Activity f_37980_ = new Activity("work");
}
