// 替身：Minecraft 1.20.1 的 Advancement（此处无法获得原游戏），只记着它要哪些条件。
package net.minecraft.advancements;

import java.util.Set;

/** 按对象本身区分：两个进度条件同名也不会混成一个。 */
public final class Advancement {

    private final Set<String> criteria;

    public Advancement(Set<String> criteria) {
        this.criteria = criteria;
    }

    public Set<String> criteria() {
        return criteria;
    }
}
