// 替身：Minecraft 1.20.1 的 ItemEntity（此处无法获得原游戏），掉在世界里的一堆物品。
package net.minecraft.world.entity.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemEntity extends Entity {

    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:item")), level);
        this.stack = stack;
        // No random initial motion is given, unlike Minecraft's ItemEntity constructor.
        m_6034_(x, y, z);
    }

    /** 掉落的物品堆（getItem） */
    public ItemStack m_32055_() {
        return stack;
    }

    /** 设置默认拾取延迟：这个宿主里没人会捡东西（setDefaultPickUpDelay） */
    public void m_32060_() {
    }
}
