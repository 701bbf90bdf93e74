// Stand-in for Forge 1.20.1's ICapabilitySerializable (Forge can't be had here): a provider saved as NBT.
package net.minecraftforge.common.capabilities;

import net.minecraft.nbt.Tag;

public interface ICapabilitySerializable<T extends Tag> extends ICapabilityProvider {

    T serializeNBT();

    void deserializeNBT(T nbt);
}
