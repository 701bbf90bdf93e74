// 替身：Minecraft 1.20.1 的 Entity（此处无法获得原游戏），id、UUID、位置、姿势、乘客和 Forge 能力。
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
    private Level level;
    private double x, y, z;
    private Pose pose = Pose.STANDING;
    private boolean removed;
    private boolean shiftKeyDown;
    private Component customName;
    private final List<Entity> passengers = new ArrayList<>();
    private final List<ICapabilityProvider> capabilities;
    /** 已存活的 tick 数（tickCount） */
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = new ArrayList<>(event.getCapabilities().values());
    }

    /** Forge：从构造时挂上的提供者里取能力。 */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        for (ICapabilityProvider provider : capabilities) {
            LazyOptional<T> found = provider.getCapability(cap, null);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    /** 宿主辅助：这个实体走一个游戏 tick。 */
    public void tick() {
        // Only counts ticks; Minecraft's Entity.tick also runs movement and the base entity logic.
        f_19797_++;
    }

    /** 所在世界（level()） */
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

    /** 名字：有自定义名就用它，否则用类型的翻译键（getName） */
    public Component m_7755_() {
        if (customName != null) {
            return customName;
        }
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return Component.m_237115_("entity." + key.getNamespace() + "." + key.getPath());
    }

    /** 宿主辅助 */
    public void setCustomName(Component name) {
        this.customName = name;
    }

    /** 实体 id（getId） */
    public int m_19879_() {
        return id;
    }

    /** 宿主辅助：客户端实体沿用服务端给它的 id。 */
    public void setId(int id) {
        this.id = id;
    }

    /** 实体类型（getType） */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** 碰撞箱：宽 0.6，高 1.8（getBoundingBox） */
    public AABB m_20191_() {
        // Every entity gets this 0.6 by 1.8 box, whereas Minecraft sizes the box from the entity
        // type's dimensions.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** 乘客列表（getPassengers） */
    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    /** 宿主辅助 */
    public void addPassenger(Entity passenger) {
        passengers.add(passenger);
    }

    /** 所在的方块坐标（blockPosition） */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** 设置位置（setPos） */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** 传送（teleportTo） */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** 设置速度：这个宿主里没有东西会自己动（setDeltaMovement） */
    public void m_20334_(double dx, double dy, double dz) {
    }

    /** 姿势（getPose） */
    public Pose m_20089_() {
        return pose;
    }

    /** 设置姿势（setPose） */
    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    /** 是否已移除（isRemoved） */
    public boolean m_213877_() {
        return removed;
    }

    /** 宿主辅助：把实体从所在世界移除（会发出 EntityLeaveLevelEvent）。 */
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /** 宿主辅助：换维度，离开原世界、进入另一个世界，还是同一个实体（玩家换维度就是这样）。 */
    public void changeLevel(Level to) {
        // Keeps the same object, whereas Minecraft's changeDimension copies a non-player entity
        // into a new one; removal runs before level is reassigned so it hits the old level.
        level.removeEntity(this);
        level = to;
        to.m_7967_(this);
    }

    /** 是否着地：正下方是实心方块（onGround） */
    public boolean m_20096_() {
        // Derived from the block below being solid, while Minecraft reads a flag that collision
        // sets during movement.
        return level.m_8055_(m_20183_().m_7495_()).m_280296_();
    }

    /** 是否按着潜行键（isShiftKeyDown） */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** 宿主辅助 */
    public void setShiftKeyDown(boolean sneaking) {
        this.shiftKeyDown = sneaking;
    }
}
