// 替身：Minecraft 1.20.1 的 Direction（此处无法获得原游戏），只有水平的四个方向。
package net.minecraft.core;

/**
 * Only the horizontal directions exist here; Minecraft's Direction also has UP and DOWN.
 */
public enum Direction {
    NORTH(0, -1), SOUTH(0, 1), WEST(-1, 0), EAST(1, 0);

    final int stepX;
    final int stepZ;

    Direction(int stepX, int stepZ) {
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    /** 反方向 */
    public Direction opposite() {
        return switch (this) {
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }
}
