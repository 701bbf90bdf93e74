// Stand-in for Minecraft 1.20.1's Registries (the game can't be had here): the registry keys this mod names.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

public final class Registries {

    private Registries() {
    }

    /** CREATIVE_MODE_TAB */
    public static final ResourceKey<CreativeModeTab> f_279569_ = new ResourceKey<>(new ResourceLocation("creative_mode_tab"));
    /** LOOT_CONDITION_TYPE */
    public static final ResourceKey<LootItemConditionType> f_256976_ = new ResourceKey<>(new ResourceLocation("loot_condition_type"));
    /** ITEM */
    public static final ResourceKey<Item> f_256913_ = new ResourceKey<>(new ResourceLocation("item"));
}
