// 替身：Minecraft 1.20.1 的 EntityType（此处无法获得原游戏），它的 id 就是它在 ForgeRegistries.ENTITY_TYPES 里的键。
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
}
