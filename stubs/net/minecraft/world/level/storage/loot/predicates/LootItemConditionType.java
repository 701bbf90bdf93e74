// 替身：Minecraft 1.20.1 的 LootItemConditionType（此处无法获得原游戏），条件的序列化器。
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.Serializer;

public class LootItemConditionType {

    private final Serializer<? extends LootItemCondition> serializer;

    public LootItemConditionType(Serializer<? extends LootItemCondition> serializer) {
        this.serializer = serializer;
    }

    /** 宿主辅助：战利品加载器靠它读取条件。 */
    public Serializer<? extends LootItemCondition> getSerializer() {
        return serializer;
    }
}
