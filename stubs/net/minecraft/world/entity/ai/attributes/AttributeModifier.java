// 替身：Minecraft 1.20.1 的 AttributeModifier（此处无法获得原游戏）。
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public record AttributeModifier(UUID id, String name, double amount, Operation operation) {

    public enum Operation {
        /**
         * The game's Operation also has MULTIPLY_BASE.
         */
        ADDITION, MULTIPLY_TOTAL
    }
}
