// 替身：Minecraft 1.20.1 的 ResourceLocation（此处无法获得原游戏），形如 namespace:path 的资源名。
package net.minecraft.resources;

public final class ResourceLocation {

    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+")) {
            // Throws IllegalArgumentException where the game throws ResourceLocationException;
            // both reach null in m_135820_.
            throw new IllegalArgumentException("资源名里有不认识的字符：" + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * An id starting with ':' gives an empty namespace and throws; the game falls back to
     * "minecraft" there.
     */
    public ResourceLocation(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft",
                id.contains(":") ? id.substring(id.indexOf(':') + 1) : id);
    }

    /** 解析资源名，不合法时给 null（tryParse） */
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean valid(String s, String pattern) {
        return s != null && s.matches(pattern);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
