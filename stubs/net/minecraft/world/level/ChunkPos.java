// Stand-in for Minecraft 1.20.1's ChunkPos (the game can't be had here): the 16x16 column of a block.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {

    public final int x;
    public final int z;

    public ChunkPos(BlockPos pos) {
        this.x = pos.m_123341_() >> 4;
        this.z = pos.m_123343_() >> 4;
    }
}
