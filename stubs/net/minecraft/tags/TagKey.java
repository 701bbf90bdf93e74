// Stand-in for Minecraft 1.20.1's TagKey record (the game can't be had here): a tag named by its location.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** f_203868_ location */
public record TagKey<T>(ResourceLocation f_203868_) {

    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends T> registry, ResourceLocation location) {
        return new TagKey<>(location);
    }
}
