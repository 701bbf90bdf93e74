// 替身：Minecraft 1.20.1 的 TagKey 记录（此处无法获得原游戏），用资源名来命名的标签。
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** 标签的资源名（f_203868_ 即 location） */
public record TagKey<T>(ResourceLocation f_203868_) {

    /** 创建（create）；注册表这里用不上，只认资源名 */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends T> registry, ResourceLocation location) {
        // The registry is dropped, so equality rests on the location alone.
        return new TagKey<>(location);
    }
}
