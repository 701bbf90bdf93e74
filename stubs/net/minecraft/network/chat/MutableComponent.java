// 替身：Minecraft 1.20.1 的 MutableComponent（此处无法获得原游戏），要么是纯文本，要么是翻译键。
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {

    private final String text;
    private final String key;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    /** 加样式，原样返回自己；格式只在画字时才有用，这里什么都不画（withStyle） */
    public MutableComponent m_130940_(ChatFormatting format) {
        // The style is thrown away, whereas Minecraft's withStyle records it on the component.
        return this;
    }

    @Override
    public String getString() {
        return text != null ? text : key;
    }

    @Override
    public String toString() {
        return getString();
    }
}
