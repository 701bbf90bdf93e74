// 替身：Minecraft 1.20.1 的 DamageTypeTags（此处无法获得原游戏），只有本 mod 读的那个标签。
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

public final class DamageTypeTags {

    private DamageTypeTags() {
    }

    /** 无视无敌状态（BYPASSES_INVULNERABILITY） */
    public static final TagKey<DamageSource> f_268738_ = TagKey.m_203882_(
            new ResourceKey<DamageSource>(new ResourceLocation("damage_type")),
            new ResourceLocation("bypasses_invulnerability"));
}
