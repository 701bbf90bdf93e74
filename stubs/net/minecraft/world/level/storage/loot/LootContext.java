// Stand-in for Minecraft 1.20.1's LootContext (the game can't be had here): the random a loot roll uses.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;

public class LootContext {

    private final RandomSource random;

    public LootContext(RandomSource random) {
        this.random = random;
    }

    /** getRandom */
    public RandomSource m_230907_() {
        return random;
    }
}
