// 替身：Forge 1.20.1 的 LazyOptional（此处无法获得 Forge），头一回用到才生成的值，也可能没有值。
package net.minecraftforge.common.util;

import java.util.function.Supplier;

public final class LazyOptional<T> {

    private static final LazyOptional<Object> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public boolean isPresent() {
        return supplier != null;
    }

    public T orElse(T other) {
        if (supplier == null) return other;
        // This is unsynchronized; Forge resolves the value under a lock.
        if (value == null) value = supplier.get();
        return value;
    }
}
