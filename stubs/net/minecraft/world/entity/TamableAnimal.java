// 替身：Minecraft 1.20.1 的 TamableAnimal（此处无法获得原游戏），主人和坐下相关的标记。
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal {

    private UUID ownerUUID;
    private boolean inSittingPose;
    private boolean orderedToSit;

    public TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** 主人的 UUID（getOwnerUUID） */
    public UUID m_21805_() {
        return ownerUUID;
    }

    /** 宿主辅助 */
    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    /** 主人：该玩家在这个世界里时才有（getOwner） */
    public LivingEntity m_269323_() {
        return ownerUUID == null ? null : m_9236_().getPlayerByUUID(ownerUUID);
    }

    /** 是否处于坐姿（isInSittingPose） */
    public boolean m_21825_() {
        return inSittingPose;
    }

    /** 是否被命令坐下（isOrderedToSit） */
    public boolean m_21827_() {
        return orderedToSit;
    }

    /** 设置坐姿（setInSittingPose） */
    public void m_21837_(boolean sitting) {
        this.inSittingPose = sitting;
    }

    /** 设置是否被命令坐下（setOrderedToSit） */
    public void m_21839_(boolean sit) {
        this.orderedToSit = sit;
    }
}
