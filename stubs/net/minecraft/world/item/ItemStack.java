// 替身：Minecraft 1.20.1 的 ItemStack（此处无法获得原游戏），物品、数量、NBT 和自定义名。
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {

    /** 空物品堆 */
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

    /** 物品（getItem） */
    public Item m_41720_() {
        return m_41619_() ? null : item;
    }

    /** 是否为空（isEmpty） */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** 是否为该物品（is(Item)） */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** 是否有自定义名（hasCustomHoverName） */
    public boolean m_41788_() {
        return hoverName != null;
    }

    /** 宿主辅助：像铁砧那样给物品改名。 */
    public void setHoverName(Component name) {
        // Kept outside the tag, so m_41782_ stays false; the game stores the name in the display
        // tag.
        this.hoverName = name;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    /** 减少数量（shrink） */
    public void m_41774_(int by) {
        count -= by;
    }

    /** 宿主辅助 */
    public void grow(int by) {
        count += by;
    }

    /** 宿主辅助 */
    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        // Shares one CompoundTag with the copy; the game's copy duplicates the tag.
        copy.tag = tag;
        copy.hoverName = hoverName;
        return copy;
    }

    /** 是否有 NBT 标签（hasTag） */
    public boolean m_41782_() {
        return tag != null;
    }

    /** NBT 标签（getTag） */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** 取 NBT 标签，没有就新建（getOrCreateTag） */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
}
