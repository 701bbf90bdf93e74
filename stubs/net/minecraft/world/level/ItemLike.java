// Stand-in for Minecraft 1.20.1's ItemLike (the game can't be had here).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {

    /** asItem */
    Item asItem();
}
