// 替身：Minecraft 1.20.1 的 Holder（此处无法获得原游戏），直接装着一个值。
package net.minecraft.core;

public record Holder<T>(T value) {

    /** 直接包一个值（direct） */
    public static <T> Holder<T> m_205709_(T value) {
        return new Holder<>(value);
    }
}
