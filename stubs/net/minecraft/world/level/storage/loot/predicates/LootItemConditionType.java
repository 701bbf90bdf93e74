// Stand-in for Minecraft 1.20.1's LootItemConditionType (the game can't be had here): a condition's serializer.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.Serializer;

public class LootItemConditionType {

    private final Serializer<? extends LootItemCondition> serializer;

    public LootItemConditionType(Serializer<? extends LootItemCondition> serializer) {
        this.serializer = serializer;
    }

    /** Host helper: the loot loader reads a condition through this. */
    public Serializer<? extends LootItemCondition> getSerializer() {
        return serializer;
    }
}
