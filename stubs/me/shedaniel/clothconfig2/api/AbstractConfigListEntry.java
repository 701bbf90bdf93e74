// Stand-in for Cloth Config's AbstractConfigListEntry (the library can't be had here): one named value on the screen.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> {

    private final Component fieldName;
    private final Consumer<T> saveConsumer;
    private T value;
    private boolean editable = true;

    protected AbstractConfigListEntry(Component fieldName, T value, Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.value = value;
        this.saveConsumer = saveConsumer;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public T getValue() {
        return value;
    }

    /** Host helper: the user types or toggles a new value; a disabled entry can't be changed. */
    public void setValue(T value) {
        if (!editable) {
            throw new IllegalStateException("Entry '" + fieldName.getString() + "' is not editable");
        }
        this.value = value;
    }

    /** Hands the current value to the save consumer. */
    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
