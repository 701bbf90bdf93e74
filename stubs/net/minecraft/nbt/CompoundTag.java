// Stand-in for Minecraft 1.20.1's CompoundTag (the game can't be had here): named int and long values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {

    private final Map<String, Number> values = new HashMap<>();

    /** putInt */
    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    /** getInt (0 when absent) */
    public int m_128451_(String key) {
        Number n = values.get(key);
        return n == null ? 0 : n.intValue();
    }

    /** getLong (0 when absent) */
    public long m_128454_(String key) {
        Number n = values.get(key);
        return n == null ? 0L : n.longValue();
    }
}
