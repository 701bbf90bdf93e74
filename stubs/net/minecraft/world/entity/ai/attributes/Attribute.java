// Stand-in for Minecraft 1.20.1's Attribute (the game can't be had here): a default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {
}
