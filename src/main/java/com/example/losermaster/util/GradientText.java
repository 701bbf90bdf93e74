/*
 * Static factories that wrap a literal string in a component with fixed chat formatting. The class
 * holds no state, and its private constructor prevents instances.
 */
package com.example.losermaster.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * 视觉辅助：为字面文本套用固定的聊天格式。
 *  title §d (LIGHT_PURPLE)  titleGold §6 (GOLD)  subtitle §7 (GRAY) + 斜体
 *  hint §8 (DARK_GRAY)  warn §c (RED)
 */
public final class GradientText {

    private GradientText() {}

    public static MutableComponent title(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.LIGHT_PURPLE);
    }

    public static MutableComponent titleGold(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.GOLD);
    }

    public static MutableComponent subtitle(String text) {
        // The only factory that applies two formattings, gray and then italic, chained on the same
        // literal.
        return Component.m_237113_(text).m_130940_(ChatFormatting.GRAY).m_130940_(ChatFormatting.ITALIC);
    }

    public static MutableComponent hint(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.DARK_GRAY);
    }

    public static MutableComponent warn(String text) {
        return Component.m_237113_(text).m_130940_(ChatFormatting.RED);
    }
}
