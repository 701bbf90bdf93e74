// 替身：Minecraft 1.20.1 的 LootItemCondition（此处无法获得原游戏）。
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {

    /** 条件类型（getType） */
    LootItemConditionType m_7940_();
}
