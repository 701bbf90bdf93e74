// 替身：Minecraft 1.20.1 的 CompoundTag（此处无法获得原游戏），按名字存 int 和 long。
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {

    private final Map<String, Number> values = new HashMap<>();

    /** 存 int（putInt） */
    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    /** 存 long（putLong） */
    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    /** 取 int，没有就给 0（getInt） */
    public int m_128451_(String key) {
        Number n = values.get(key);
        return n == null ? 0 : n.intValue();
    }

    /** 取 long，没有就给 0（getLong） */
    public long m_128454_(String key) {
        Number n = values.get(key);
        return n == null ? 0L : n.longValue();
    }
}
