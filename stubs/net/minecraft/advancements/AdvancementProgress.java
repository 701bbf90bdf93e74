// Stand-in for Minecraft 1.20.1's AdvancementProgress (the game can't be had here): the granted criteria.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {

    private final Set<String> criteria;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = criteria;
    }

    /** Host helper (PlayerAdvancements.award): grants a criterion the advancement names. */
    public boolean grant(String criterion) {
        return criteria.contains(criterion) && done.add(criterion);
    }

    /** isDone */
    public boolean m_8193_() {
        return !criteria.isEmpty() && done.containsAll(criteria);
    }
}
