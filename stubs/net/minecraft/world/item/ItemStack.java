// Stand-in for Minecraft 1.20.1's ItemStack (the game can't be had here): item, count, NBT and custom name.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {

    /** EMPTY */
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;
    private Component hoverName;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? null : item;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** hasCustomHoverName */
    public boolean m_41788_() {
        return hoverName != null;
    }

    /** Host helper: renames the stack as an anvil would. */
    public void setHoverName(Component name) {
        this.hoverName = name;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    /** shrink */
    public void m_41774_(int by) {
        count -= by;
    }

    /** Host helper */
    public void grow(int by) {
        count += by;
    }

    /** Host helper */
    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag;
        copy.hoverName = hoverName;
        return copy;
    }

    /** hasTag */
    public boolean m_41782_() {
        return tag != null;
    }

    /** getTag */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
}
