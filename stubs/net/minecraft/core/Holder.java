// Stand-in for Minecraft 1.20.1's Holder (the game can't be had here): a direct holder of a value.
package net.minecraft.core;

public record Holder<T>(T value) {

    /** direct */
    public static <T> Holder<T> m_205709_(T value) {
        return new Holder<>(value);
    }
}
