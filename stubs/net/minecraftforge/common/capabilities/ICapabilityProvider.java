// 替身：Forge 1.20.1 的 ICapabilityProvider（此处无法获得 Forge）。
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

public interface ICapabilityProvider {

    <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side);
}
