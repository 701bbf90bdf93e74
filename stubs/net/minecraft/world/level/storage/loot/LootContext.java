// 替身：Minecraft 1.20.1 的 LootContext（此处无法获得原游戏），战利品掷骰用的随机数。
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;

public class LootContext {

    private final RandomSource random;

    public LootContext(RandomSource random) {
        this.random = random;
    }

    /** 随机数源（getRandom） */
    public RandomSource m_230907_() {
        return random;
    }
}
