// 替身：Touhou Little Maid 的 DefaultMonsterType（此处无法获得 TLM），按实体类型给出怪物类型。
package com.github.tartaricacid.touhoulittlemaid.entity.misc;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public final class DefaultMonsterType {

    private static final Map<EntityType<?>, MonsterType> TYPES = new HashMap<>();

    static {
        TYPES.put(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:zombie")), MonsterType.HOSTILE);
        TYPES.put(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:hoglin")), MonsterType.HOSTILE);
        TYPES.put(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:villager")), MonsterType.FRIENDLY);
    }

    private DefaultMonsterType() {
    }

    /** 该类型没有对应时给 null */
    public static MonsterType getMonsterType(LivingEntity entity) {
        return TYPES.get(entity.m_6095_());
    }
}
