// Stand-in for Minecraft 1.20.1's block state Property (the game can't be had here): a named property.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {
}
