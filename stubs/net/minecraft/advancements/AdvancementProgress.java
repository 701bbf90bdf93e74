// 替身：Minecraft 1.20.1 的 AdvancementProgress（此处无法获得原游戏），记着已达成的条件。
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {

    private final Set<String> criteria;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = criteria;
    }

    /** 宿主辅助（PlayerAdvancements.award）：达成进度里写着的某个条件。 */
    public boolean grant(String criterion) {
        return criteria.contains(criterion) && done.add(criterion);
    }

    /** 是否已完成（isDone） */
    public boolean m_8193_() {
        // Vanilla needs one criterion per requirement group; this stub needs all of them.
        return !criteria.isEmpty() && done.containsAll(criteria);
    }
}
