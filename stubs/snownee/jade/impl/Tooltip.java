// 替身：Jade 的 Tooltip（此处无法获得 Jade），由元素组成的各行，每个元素靠左或靠右。
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import snownee.jade.api.ITooltip;
import snownee.jade.api.ui.IElement;

public class Tooltip implements ITooltip {

    public final List<Line> lines = new ArrayList<>();

    /** 新加一行，左边放这段文字。 */
    @Override
    public void add(Component component) {
        Line line = new Line();
        line.getAlignedElements(IElement.Align.LEFT).add(new TextElement(component));
        lines.add(line);
    }

    public static class Line {

        private final Map<IElement.Align, List<IElement>> elements = new EnumMap<>(IElement.Align.class);

        public List<IElement> getAlignedElements(IElement.Align align) {
            return elements.computeIfAbsent(align, key -> new ArrayList<>());
        }
    }

    public static class TextElement implements IElement {

        private final Component text;

        public TextElement(Component text) {
            this.text = text;
        }

        @Override
        public String getMessage() {
            return text.getString();
        }
    }
}
