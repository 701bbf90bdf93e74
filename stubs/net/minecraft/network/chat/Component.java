// Stand-in for Minecraft 1.20.1's Component (the game can't be had here): literal text or a translation key.
package net.minecraft.network.chat;

public interface Component {

    /** The text; a translatable answers its key, since no language file is loaded here. */
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    /** translatable(key, args): the arguments fill the translation, and none is loaded here */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key);
    }
}
