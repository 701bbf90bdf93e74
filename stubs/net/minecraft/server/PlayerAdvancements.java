// 替身：Minecraft 1.20.1 的 PlayerAdvancements（此处无法获得原游戏），一个玩家的进度。
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {

    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    /** 取进度，没有就新开一个（getOrStartProgress） */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.criteria()));
    }

    /** 达成条件，返回这个条件是不是刚刚才达成（award） */
    public boolean m_135988_(Advancement advancement, String criterion) {
        // Only marks the criterion; the game's award also gives rewards and announces the finished
        // advancement.
        return m_135996_(advancement).grant(criterion);
    }
}
