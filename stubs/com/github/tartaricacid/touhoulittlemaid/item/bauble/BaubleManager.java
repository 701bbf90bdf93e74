// Stand-in for Touhou Little Maid's BaubleManager (TLM can't be had here): which item is which bauble.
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

    /** Host: the bauble bound to the stack's item, or null. */
    public IMaidBauble getBauble(ItemStack stack) {
        for (Map.Entry<RegistryObject<Item>, IMaidBauble> e : baubles.entrySet()) {
            if (e.getKey().isPresent() && stack.m_150930_(e.getKey().get())) return e.getValue();
        }
        return null;
    }
}
