// Stand-in for Minecraft 1.20.1's Block (the game can't be had here): air or not, solid or not.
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

    /** defaultBlockState */
    public BlockState defaultState() {
        return new BlockState(this, new HashMap<>());
    }
}
