// 替身：Jade 的 EntityAccessor（此处无法获得 Jade），看着的是一个实体。
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface EntityAccessor extends Accessor<Entity> {
    Entity getEntity();
}
