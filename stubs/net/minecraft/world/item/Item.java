// 替身：Minecraft 1.20.1 的 Item（此处无法获得原游戏），名字、悬停提示和附魔光效的默认行为。
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {

    /**
     * Properties are ignored; the game takes stack size, durability and more from them.
     */
    public Item(Properties properties) {
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** 名字：物品的翻译键 item.<ns>.<path>（getName） */
    public Component m_7626_(ItemStack stack) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return Component.m_237115_("item." + key.getNamespace() + "." + key.getPath());
    }

    /** 追加悬停提示：普通物品什么都不加（appendHoverText） */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** 是否有附魔光效：只有附魔过的才会闪，而这个宿主里没有东西附魔（isFoil） */
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    public static class Properties {
    }
}
