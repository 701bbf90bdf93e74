// Stand-in for Minecraft 1.20.1's Attribute (the game can't be had here): a default value; each attribute is its own (identity), as in the game.
package net.minecraft.world.entity.ai.attributes;

public final class Attribute {

    private final double defaultValue;

    public Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double defaultValue() {
        return defaultValue;
    }
}
