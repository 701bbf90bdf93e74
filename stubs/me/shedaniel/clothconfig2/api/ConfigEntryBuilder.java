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

    /** Builds one entry. Defaults, tooltips and an int field's bounds are only drawn or checked by the real screen. */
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
