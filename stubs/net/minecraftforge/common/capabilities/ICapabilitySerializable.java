// 替身：Forge 1.20.1 的 ICapabilitySerializable（此处无法获得 Forge），能存成 NBT 的能力提供者。
package net.minecraftforge.common.capabilities;

import net.minecraft.nbt.Tag;

public interface ICapabilitySerializable<T extends Tag> extends ICapabilityProvider {

    T serializeNBT();

    void deserializeNBT(T nbt);
}
