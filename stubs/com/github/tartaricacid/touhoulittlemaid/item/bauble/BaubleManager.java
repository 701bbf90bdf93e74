// 替身：Touhou Little Maid 的 BaubleManager（此处无法获得 TLM），哪个物品是哪个饰品。
package com.github.tartaricacid.touhoulittlemaid.item.bauble;

import java.util.LinkedHashMap;
import java.util.Map;

import com.github.tartaricacid.touhoulittlemaid.api.bauble.IMaidBauble;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

public class BaubleManager {

    private final Map<RegistryObject<Item>, IMaidBauble> baubles = new LinkedHashMap<>();

    public void bind(RegistryObject<Item> item, IMaidBauble bauble) {
        baubles.put(item, bauble);
    }

    /** 宿主辅助：该物品堆的物品绑定的饰品，没有就给 null。 */
    public IMaidBauble getBauble(ItemStack stack) {
        for (Map.Entry<RegistryObject<Item>, IMaidBauble> e : baubles.entrySet()) {
            if (e.getKey().isPresent() && stack.m_150930_(e.getKey().get())) return e.getValue();
        }
        return null;
    }
}
