// 替身：Minecraft 1.20.1 的 Component（此处无法获得原游戏），要么是纯文本，要么是翻译键。
package net.minecraft.network.chat;

public interface Component {

    /** 文本内容；这里没加载语言文件，可翻译的就直接给出它的键。 */
    String getString();

    /** 纯文本（literal） */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    /** 可翻译文本（translatable） */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    /** 带参数的可翻译文本，参数是填进译文的，这里没有译文（translatable(key, args)） */
    static MutableComponent m_237110_(String key, Object... args) {
        // The args are dropped, whereas Minecraft's translatable component keeps them to fill the
        // translation.
        return new MutableComponent(null, key);
    }
}
