// Stand-in for Jade's EntityAccessorImpl (the mod can't be had here): the entity under the crosshair.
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
