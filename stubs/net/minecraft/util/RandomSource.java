// Stand-in for Minecraft 1.20.1's RandomSource (the game can't be had here): a seeded random.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {

    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /** nextDouble */
    public double m_188500_() {
        return random.nextDouble();
    }

    /** nextInt(bound) */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** nextLong */
    public long m_188505_() {
        return random.nextLong();
    }
}
