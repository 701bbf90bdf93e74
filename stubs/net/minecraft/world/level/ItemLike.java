// 替身：Minecraft 1.20.1 的 ItemLike（此处无法获得原游戏）。
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {

    /** 转成物品 */
    Item asItem();
}
