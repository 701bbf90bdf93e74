// 替身：Minecraft 1.20.1 的 RandomSource（此处无法获得原游戏），带种子的随机数。
package net.minecraft.util;

import java.util.Random;

public class RandomSource {

    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /** 下一个 double（nextDouble） */
    public double m_188500_() {
        return random.nextDouble();
    }

    /** 下一个小于 bound 的 int（nextInt(bound)） */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** 下一个 long（nextLong） */
    public long m_188505_() {
        return random.nextLong();
    }
}
