// 替身：Jade 的 EntityAccessorImpl（此处无法获得 Jade），准星下的那个实体。
package snownee.jade.impl;

import net.minecraft.world.entity.Entity;
import snownee.jade.api.EntityAccessor;

public class EntityAccessorImpl implements EntityAccessor {

    private final Entity entity;

    public EntityAccessorImpl(Entity entity) {
        this.entity = entity;
    }

    @Override
    public Entity getEntity() {
        return entity;
    }
}
