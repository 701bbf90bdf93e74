// Stand-in for Jade's EntityAccessor (the mod can't be had here): looking at an entity.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface EntityAccessor extends Accessor<Entity> {
    Entity getEntity();
}
