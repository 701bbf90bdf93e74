// 替身：Touhou Little Maid 的 IMaidBauble（此处无法获得 TLM），女仆快死时，饰品可以插一手。
package com.github.tartaricacid.touhoulittlemaid.api.bauble;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

public interface IMaidBauble {

    /** 饰品救下了女仆就返回 true。 */
    default boolean onDeath(EntityMaid maid, ItemStack baubleItem, DamageSource source) {
        return false;
    }
}
