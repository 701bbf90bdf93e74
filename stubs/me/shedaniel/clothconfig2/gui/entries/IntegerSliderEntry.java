// Stand-in for Cloth Config's IntegerSliderEntry (the library can't be had here): an int slider held within min..max.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class IntegerSliderEntry extends AbstractConfigListEntry<Integer> {

    private final int min;
    private final int max;

    public IntegerSliderEntry(Component fieldName, int value, int min, int max, Consumer<Integer> saveConsumer) {
        super(fieldName, value, saveConsumer);
        this.min = min;
        this.max = max;
    }

    /** The label drawn beside the slider: nothing is drawn here. */
    public IntegerSliderEntry setTextGetter(Function<Integer, Component> textGetter) {
        return this;
    }

    /** Dragging the slider can't leave min..max. */
    @Override
    public void setValue(Integer value) {
        super.setValue(Math.max(min, Math.min(max, value)));
    }
}
