// Stand-in for Minecraft 1.20.1's Brain (the game can't be had here): the active activity.
package net.minecraft.world.entity.ai;

import net.minecraft.world.entity.schedule.Activity;

public class Brain<E> {

    /** setActiveActivityIfPossible: the stand-in's mobs have no AI for it to steer */
    public void m_21889_(Activity activity) {
    }
}
