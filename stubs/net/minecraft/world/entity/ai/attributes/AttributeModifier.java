// Stand-in for Minecraft 1.20.1's AttributeModifier (the game can't be had here).
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public record AttributeModifier(UUID id, String name, double amount, Operation operation) {

    public enum Operation {
        ADDITION, MULTIPLY_TOTAL
    }
}
