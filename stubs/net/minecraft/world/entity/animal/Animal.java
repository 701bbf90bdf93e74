// 替身：Minecraft 1.20.1 的 Animal（此处无法获得原游戏）。
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Animal extends LivingEntity {

    public Animal(EntityType<?> type, Level level) {
        super(type, level);
    }
}
