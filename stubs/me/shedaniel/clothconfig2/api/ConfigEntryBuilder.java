// 替身：Cloth Config 的 ConfigEntryBuilder 及各字段构建器（此处无法获得该库），每种条目一个构建器。
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.gui.entries.IntegerSliderEntry;
import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {

    ConfigEntryBuilder() {
    }

    public FieldBuilder<Integer, IntegerSliderEntry> startIntSlider(Component name, int value, int min, int max) {
        return new FieldBuilder<>(save -> new IntegerSliderEntry(name, value, min, max, save));
    }

    public FieldBuilder<Boolean, AbstractConfigListEntry<Boolean>> startBooleanToggle(Component name, boolean value) {
        return new FieldBuilder<>(save -> new AbstractConfigListEntry<>(name, value, save) {});
    }

    public FieldBuilder<Integer, AbstractConfigListEntry<Integer>> startIntField(Component name, int value) {
        return new FieldBuilder<>(save -> new AbstractConfigListEntry<>(name, value, save) {});
    }

    public FieldBuilder<String, AbstractConfigListEntry<String>> startStrField(Component name, String value) {
        return new FieldBuilder<>(save -> new AbstractConfigListEntry<>(name, value, save) {});
    }

    /** 构建一个条目。默认值、提示和整数字段的上下限只有真界面才会显示或检查。 */
    public static class FieldBuilder<T, E extends AbstractConfigListEntry<T>> {

        private final Function<Consumer<T>, E> factory;
        private Consumer<T> saveConsumer;

        FieldBuilder(Function<Consumer<T>, E> factory) {
            this.factory = factory;
        }

        public FieldBuilder<T, E> setDefaultValue(T defaultValue) {
            return this;
        }

        public FieldBuilder<T, E> setTooltip(Component... tooltip) {
            return this;
        }

        public FieldBuilder<T, E> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public FieldBuilder<T, E> setMin(int min) {
            return this;
        }

        public FieldBuilder<T, E> setMax(int max) {
            return this;
        }

        public E build() {
            return factory.apply(saveConsumer);
        }
    }
}
