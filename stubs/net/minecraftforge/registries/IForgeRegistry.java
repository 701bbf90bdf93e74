// 替身：Forge 1.20.1 的 IForgeRegistry（此处无法获得 Forge），按 id 查值，也能反查。
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    void register(ResourceLocation key, V value);
}
