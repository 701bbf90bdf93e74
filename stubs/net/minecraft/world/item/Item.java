// Stand-in for Minecraft 1.20.1's Item (the game can't be had here): name, hover text and foil defaults.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {

    public Item(Properties properties) {
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** getName: the item's translation key item.<ns>.<path> */
    public Component m_7626_(ItemStack stack) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return Component.m_237115_("item." + key.getNamespace() + "." + key.getPath());
    }

    /** appendHoverText: a plain item adds nothing */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** isFoil: only enchanted stacks glint, and nothing is enchanted on this host */
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    public static class Properties {
    }
}
