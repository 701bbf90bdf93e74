// 替身：Minecraft 1.20.1 的 BlockPos（此处无法获得原游戏），不可变的方块坐标。
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos {

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    /** 两角之间（含两端）的所有坐标（betweenClosed） */
    public static Iterable<BlockPos> m_121976_(int x1, int y1, int z1, int x2, int y2, int z2) {
        // Builds a list of new immutable positions; the game iterates lazily over one reused
        // mutable position, which callers must copy with m_7949_.
        List<BlockPos> all = new ArrayList<>();
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    all.add(new BlockPos(x, y, z));
                }
            }
        }
        return all;
    }

    /** 转成不可变的（immutable） */
    public BlockPos m_7949_() {
        return this;
    }

    /** 朝某个方向挪一格（relative(direction)） */
    public BlockPos m_121945_(Direction d) {
        // Moves only along x and z; the game also applies the direction's y step, so up and down
        // change y there.
        return m_7918_(d.stepX, 0, d.stepZ);
    }

    /** 偏移（offset） */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** 下面一格（below） */
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    /** 上面一格（above） */
    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
