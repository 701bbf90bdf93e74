// 替身：Minecraft 1.20.1 的 Block（此处无法获得原游戏），是否空气、是否实心。
package net.minecraft.world.level.block;

import java.util.HashMap;

import net.minecraft.world.level.block.state.BlockState;

public class Block {

    private final boolean air;
    private final boolean solid;

    public Block(boolean air, boolean solid) {
        this.air = air;
        this.solid = solid;
    }

    public boolean isAir() {
        return air;
    }

    public boolean isSolid() {
        return solid;
    }

    /** 默认方块状态 */
    public BlockState defaultState() {
        return new BlockState(this, new HashMap<>());
    }
}
