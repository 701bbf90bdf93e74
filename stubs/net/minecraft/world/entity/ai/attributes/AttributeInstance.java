// 替身：Minecraft 1.20.1 的 AttributeInstance（此处无法获得原游戏），一个基础值，加上按 UUID 存放的修饰。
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

    /** 添加临时修饰：和原游戏一样，已有的 UUID 会被拒绝（addTransientModifier） */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("这个 UUID 的修饰已经挂着了：" + modifier.id());
        }
    }

    /** 按 UUID 移除修饰（removeModifier(UUID)） */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    /** 是否挂着这个 UUID 的修饰 */
    public boolean m_22127_(UUID id) {
        return modifiers.containsKey(id);
    }

    /** 宿主辅助：基础值加上各加法修饰，再逐个乘以总倍率。 */
    public double getValue() {
        // Only ADDITION and MULTIPLY_TOTAL modifiers are applied and nothing is clamped, unlike
        // Minecraft; for example, a base of 4.0 with an addition of 1.0 and a total multiplier of
        // 0.5 gives 5.0 × 1.5 = 7.5.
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
