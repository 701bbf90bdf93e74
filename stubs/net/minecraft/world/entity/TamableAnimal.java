// Stand-in for Minecraft 1.20.1's TamableAnimal (the game can't be had here): owner and sitting flags.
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

    /** getOwnerUUID */
    public UUID m_21805_() {
        return ownerUUID;
    }

    /** Host helper */
    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    /** getOwner: the owner when that player is in this level */
    public LivingEntity m_269323_() {
        return ownerUUID == null ? null : m_9236_().getPlayerByUUID(ownerUUID);
    }

    /** isInSittingPose */
    public boolean m_21825_() {
        return inSittingPose;
    }

    /** isOrderedToSit */
    public boolean m_21827_() {
        return orderedToSit;
    }

    /** setInSittingPose */
    public void m_21837_(boolean sitting) {
        this.inSittingPose = sitting;
    }

    /** setOrderedToSit */
    public void m_21839_(boolean sit) {
        this.orderedToSit = sit;
    }
}
