// Stand-in for Touhou Little Maid's FavorabilityManager (TLM can't be had here): favorability 0..384 and the
// per-source cooldown counter that the mod samples by reflection.
package com.github.tartaricacid.touhoulittlemaid.entity.favorability;

import java.util.HashMap;
import java.util.Map;

public class FavorabilityManager {

    /** Level thresholds: 0, 64, 192, 384 (max). */
    private static final int[] LEVELS = {0, 64, 192, 384};
    private int favorability;
    private final Map<String, Time> counter = new HashMap<>();

    public void add(int points) {
        favorability = Math.max(0, Math.min(LEVELS[3], favorability + points));
    }

    public void max() {
        favorability = LEVELS[3];
    }

    public int getFavorability() {
        return favorability;
    }

    public int getLevel() {
        int level = 0;
        while (level < 3 && favorability >= LEVELS[level + 1]) level++;
        return level;
    }

    /** Points still missing to the next level; 0 at the top. */
    public int nextLevelPoint() {
        int level = getLevel();
        return level >= 3 ? 0 : LEVELS[level + 1] - favorability;
    }

    /** A favorability source fired: it starts its cooldown. */
    public void addCooldown(String type, int tickCount) {
        counter.put(type, new Time(tickCount));
    }

    public static class Time {

        private final int tickCount;

        public Time(int tickCount) {
            this.tickCount = tickCount;
        }

        public int getTickCount() {
            return tickCount;
        }
    }
}
