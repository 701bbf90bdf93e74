// Stand-in for Minecraft 1.20.1's Entity (the game can't be had here): id, UUID, position, pose, passengers and Forge capabilities.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity {

    private static int nextId = 1;

    private int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final Level level;
    private double x, y, z;
    private Pose pose = Pose.STANDING;
    private boolean removed;
    private boolean shiftKeyDown;
    private Component customName;
    private final List<Entity> passengers = new ArrayList<>();
    private final List<ICapabilityProvider> capabilities;
    /** tickCount */
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = new ArrayList<>(event.getCapabilities().values());
    }

    /** Forge: the capability from the providers attached at construction. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        for (ICapabilityProvider provider : capabilities) {
            LazyOptional<T> found = provider.getCapability(cap, null);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    /** Host helper: one game tick of this entity. */
    public void tick() {
        f_19797_++;
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** getName: the custom name, else the type's translation key */
    public Component m_7755_() {
        if (customName != null) {
            return customName;
        }
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return Component.m_237115_("entity." + key.getNamespace() + "." + key.getPath());
    }

    /** Host helper */
    public void setCustomName(Component name) {
        this.customName = name;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** Host helper: a client entity takes the id the server gave it. */
    public void setId(int id) {
        this.id = id;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getBoundingBox: 0.6 wide, 1.8 high */
    public AABB m_20191_() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** getPassengers */
    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    /** Host helper */
    public void addPassenger(Entity passenger) {
        passengers.add(passenger);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** setDeltaMovement: nothing moves by itself on this host */
    public void m_20334_(double dx, double dy, double dz) {
    }

    /** getPose */
    public Pose m_20089_() {
        return pose;
    }

    /** setPose */
    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** Host helper: removes the entity from its level (posts EntityLeaveLevelEvent). */
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /** onGround: a solid block right below */
    public boolean m_20096_() {
        return level.m_8055_(m_20183_().m_7495_()).m_280296_();
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** Host helper */
    public void setShiftKeyDown(boolean sneaking) {
        this.shiftKeyDown = sneaking;
    }
}
