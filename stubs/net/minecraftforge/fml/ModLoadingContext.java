// 替身：Forge 1.20.1 的 ModLoadingContext（此处无法获得 Forge），替宿主存着各个扩展点。
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class ModLoadingContext {

    /**
     * One store is shared by every mod here; Forge keeps extension points per mod container.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    /** 宿主辅助：该扩展点存着的扩展，没有就给 null。 */
    public <T> T getExtensionPoint(Class<T> point) {
        Supplier<?> s = extensionPoints.get(point);
        return s == null ? null : point.cast(s.get());
    }
}
