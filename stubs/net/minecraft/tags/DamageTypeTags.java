// Stand-in for Minecraft 1.20.1's DamageTypeTags (the game can't be had here): the tag this mod reads.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

public final class DamageTypeTags {

    private DamageTypeTags() {
    }

    /** BYPASSES_INVULNERABILITY */
    public static final TagKey<DamageSource> f_268738_ = TagKey.m_203882_(
            new ResourceKey<DamageSource>(new ResourceLocation("damage_type")),
            new ResourceLocation("bypasses_invulnerability"));
}
