// 替身：Minecraft 1.20.1 的 CreativeModeTab（此处无法获得原游戏），标题、图标，以及由生成器填充的物品列表。
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {

    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
    }

    /** 宿主辅助 */
    public Component getDisplayName() {
        return title;
    }

    /** 宿主辅助 */
    public ItemStack getIconItem() {
        return icon.get();
    }

    /** 宿主辅助：标签页显示的物品堆，按生成器列出的顺序。 */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> shown = new ArrayList<>();
        // Runs the generator on each call; the game fills the list once and keeps it.
        generator.accept(new ItemDisplayParameters(), item -> shown.add(new ItemStack(item)));
        return shown;
    }

    public enum Row {
        TOP
    }

    public record ItemDisplayParameters() {
    }

    public interface Output {
        /** 放入一个物品（accept） */
        void m_246326_(ItemLike item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    public static class Builder {

        private Component title;
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator;

        /**
         * Row and column are ignored; the game keeps them to place the tab.
         */
        public Builder(Row row, int column) {
        }

        /** 设置标题（title） */
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        /** 设置图标（icon） */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        /** 设置要显示的物品（displayItems） */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        /** 构建（build） */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
