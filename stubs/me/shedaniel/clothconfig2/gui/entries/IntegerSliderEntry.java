// 替身：Cloth Config 的 IntegerSliderEntry（此处无法获得该库），限制在 min..max 之内的整数滑条。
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

    /** 滑条旁边显示的文字：这里什么都不画。 */
    public IntegerSliderEntry setTextGetter(Function<Integer, Component> textGetter) {
        return this;
    }

    /** 拖动滑条出不了 min..max。 */
    @Override
    public void setValue(Integer value) {
        super.setValue(Math.max(min, Math.min(max, value)));
    }
}
