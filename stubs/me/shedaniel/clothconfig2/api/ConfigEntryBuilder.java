// Stand-in for Cloth Config's ConfigEntryBuilder and field builders (the library can't be had here): one builder for every entry kind.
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

    /** Builds one entry; setMin/setMax are the int field's bounds, kept but not enforced (no validation here). */
    public static class FieldBuilder<T, E extends AbstractConfigListEntry<T>> {

        private final Function<Consumer<T>, E> factory;
        private T defaultValue;
        private Component[] tooltip = new Component[0];
        private Consumer<T> saveConsumer;
        private int min = Integer.MIN_VALUE;
        private int max = Integer.MAX_VALUE;

        FieldBuilder(Function<Consumer<T>, E> factory) {
            this.factory = factory;
        }

        public FieldBuilder<T, E> setDefaultValue(T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public FieldBuilder<T, E> setTooltip(Component... tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public FieldBuilder<T, E> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public FieldBuilder<T, E> setMin(int min) {
            this.min = min;
            return this;
        }

        public FieldBuilder<T, E> setMax(int max) {
            this.max = max;
            return this;
        }

        public E build() {
            return factory.apply(saveConsumer);
        }
    }
}
