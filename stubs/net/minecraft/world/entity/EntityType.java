// Stand-in for Minecraft 1.20.1's EntityType (the game can't be had here): its id is its key in ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
}
