// 替身：Minecraft 1.20.1 的 BedBlock（此处无法获得原游戏），床的哪一半、是否有人睡和朝向。
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends Block {

    /** 床的哪一半（PART） */
    public static final Property<BedPart> f_49440_ = new Property<>("part");
    /** 是否有人睡（OCCUPIED） */
    public static final Property<Boolean> f_49441_ = new Property<>("occupied");
    /** 朝向：从床尾指向床头（FACING） */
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

    /** 从这半张床指向另一半的方向。 */
    public static Direction m_49557_(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        return state.m_61143_(f_49440_) == BedPart.HEAD ? facing.opposite() : facing;
    }
}
