// Stand-in for Minecraft 1.20.1's ResourceKey of a registry (the game can't be had here): names the registry of T.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
