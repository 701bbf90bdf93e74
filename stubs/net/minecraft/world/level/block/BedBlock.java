// Stand-in for Minecraft 1.20.1's BedBlock (the game can't be had here): part, occupied and facing.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends Block {

    /** PART */
    public static final Property<BedPart> f_49440_ = new Property<>("part");
    /** OCCUPIED */
    public static final Property<Boolean> f_49441_ = new Property<>("occupied");
    /** FACING: from the foot toward the head */
    public static final Property<Direction> FACING = new Property<>("facing");

    BedBlock() {
        super(false, false);
    }

    @Override
    public BlockState defaultState() {
        Map<Property<?>, Object> values = new HashMap<>();
        values.put(f_49440_, BedPart.FOOT);
        values.put(f_49441_, false);
        values.put(FACING, Direction.NORTH);
        return new BlockState(this, values);
    }

    /** The direction from this half to the bed's other half. */
    public static Direction m_49557_(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        return state.m_61143_(f_49440_) == BedPart.HEAD ? facing.opposite() : facing;
    }
}
