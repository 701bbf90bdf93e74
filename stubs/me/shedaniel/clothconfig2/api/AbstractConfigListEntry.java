// 替身：Cloth Config 的 AbstractConfigListEntry（此处无法获得该库），界面上一个带名字的值。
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

    /** 宿主辅助：用户输入或切换了新值；被禁用的条目改不了。 */
    public void setValue(T value) {
        if (!editable) {
            throw new IllegalStateException("Entry '" + fieldName.getString() + "' is not editable");
        }
        this.value = value;
    }

    /** 把当前值交给 saveConsumer。 */
    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
