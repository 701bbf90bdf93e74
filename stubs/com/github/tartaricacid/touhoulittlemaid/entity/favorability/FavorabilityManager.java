// 替身：Touhou Little Maid 的 FavorabilityManager（此处无法获得 TLM），好感度 0..384，以及
// 本 mod 用反射去读的按来源计的冷却计数器。
package com.github.tartaricacid.touhoulittlemaid.entity.favorability;

import java.util.HashMap;
import java.util.Map;

public class FavorabilityManager {

    /** 等级门槛：0、64、192、384（满级）。 */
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

    /** 离下一级还差多少点，满级时为 0。 */
    public int nextLevelPoint() {
        int level = getLevel();
        return level >= 3 ? 0 : LEVELS[level + 1] - favorability;
    }

    /** 某个好感来源触发了，开始它的冷却。 */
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
