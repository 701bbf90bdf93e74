// 替身：Minecraft 1.20.1 的 Projectile（此处无法获得原游戏），带所有者的实体。
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {

    /**
     * Fixed at construction, whereas Minecraft's Projectile can change its owner through setOwner.
     */
    private final Entity owner;

    public Projectile(EntityType<?> type, Level level, Entity owner) {
        super(type, level);
        this.owner = owner;
    }

    /** 所有者（getOwner） */
    public Entity m_19749_() {
        return owner;
    }
}
