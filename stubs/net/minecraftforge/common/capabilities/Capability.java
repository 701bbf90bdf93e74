// 替身：Forge 1.20.1 的 Capability（此处无法获得 Forge），每种能力一个。
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public final class Capability<T> {

    Capability() {
    }

    /** 问的正是这个能力就给出实例，否则给空。 */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> instance) {
        return this == toCheck ? instance.cast() : LazyOptional.empty();
    }
}
