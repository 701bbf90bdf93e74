// 替身：Minecraft 1.20.1 的 ChunkPos（此处无法获得原游戏），方块所在的那一列 16x16 区块。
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
