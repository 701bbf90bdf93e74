// 替身：Minecraft 1.20.1 的 Registries（此处无法获得原游戏），只有本 mod 用到的注册表键。
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

/**
 * Holds just three registry keys, where Minecraft's Registries declares one for every registry.
 */
public final class Registries {

    private Registries() {
    }

    /** 创造模式物品栏（CREATIVE_MODE_TAB） */
    public static final ResourceKey<CreativeModeTab> f_279569_ = new ResourceKey<>(new ResourceLocation("creative_mode_tab"));
    /** 战利品条件类型（LOOT_CONDITION_TYPE） */
    public static final ResourceKey<LootItemConditionType> f_256976_ = new ResourceKey<>(new ResourceLocation("loot_condition_type"));
    /** 物品（ITEM） */
    public static final ResourceKey<Item> f_256913_ = new ResourceKey<>(new ResourceLocation("item"));
}
