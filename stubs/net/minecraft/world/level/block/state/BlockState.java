// 替身：Minecraft 1.20.1 的 BlockState（此处无法获得原游戏），一个方块及其各属性值。
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {

    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    /** 方块（getBlock） */
    public Block m_60734_() {
        return block;
    }

    /** 是否空气（isAir） */
    public boolean m_60795_() {
        return block.isAir();
    }

    /** 是否实心（isSolid） */
    public boolean m_280296_() {
        return block.isSolid();
    }

    /** 取属性值（getValue） */
    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("这个方块没有属性 " + property);
        }
        return (T) values.get(property);
    }

    /** 设置属性值，返回一个新状态（setValue） */
    public <T, V extends T> BlockState m_61124_(Property<T> property, V value) {
        // Minecraft throws for a property the block lacks and returns shared states that compare
        // with ==; this stub adds the property and makes a new object on every call.
        Map<Property<?>, Object> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }
}
