// Stand-in for Minecraft 1.20.1's AttributeInstance (the game can't be had here): a base value and modifiers kept by UUID.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {

    private final double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.base = attribute.defaultValue();
    }

    /** addTransientModifier: a UUID already present is refused, as in the game */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("这个 UUID 的修饰已经挂着了：" + modifier.id());
        }
    }

    /** removeModifier(UUID) */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    /** whether a modifier with this UUID is there */
    public boolean m_22127_(UUID id) {
        return modifiers.containsKey(id);
    }

    /** Host helper: base, plus additions, times (1 + base multipliers), times each total multiplier. */
    public double getValue() {
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADDITION) value += m.amount();
        }
        double result = value;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0 + m.amount();
        }
        return result;
    }
}
