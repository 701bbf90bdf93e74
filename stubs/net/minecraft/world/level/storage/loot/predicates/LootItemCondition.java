// Stand-in for Minecraft 1.20.1's LootItemCondition (the game can't be had here).
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {

    /** getType */
    LootItemConditionType m_7940_();
}
