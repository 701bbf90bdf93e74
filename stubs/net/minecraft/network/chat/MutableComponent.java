// Stand-in for Minecraft 1.20.1's MutableComponent (the game can't be had here): text or key, arguments and formats.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** withStyle: adds the format and returns this component. */
    public MutableComponent m_130940_(ChatFormatting format) {
        formats.add(format);
        return this;
    }

    @Override
    public String getString() {
        return text != null ? text : key;
    }

    /** Host helper: the formats applied so far. */
    public List<ChatFormatting> formats() {
        return formats;
    }

    @Override
    public String toString() {
        return getString();
    }
}
