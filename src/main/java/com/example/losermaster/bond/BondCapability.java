/*
 * Attaches a per-maid Bond capability that holds points, absorb and an absorb cooldown end, and
 * offers static helpers that read and change them without throwing. onAttachCapabilities adds a
 * fresh Bond to each EntityMaid; get looks it up and returns null when it is absent, and every
 * helper treats that as no data. Values persist through serializeNBT and deserializeNBT under the
 * three tag keys, and every setter and the loader clamp negatives to zero. addBondOrFavor first
 * raises a maid's own favorability up to FAVORABILITY_MAX and sends whatever was not absorbed into
 * points through addPoints.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 羁绊(Bond)系统的数据挂钩：
 *   Points            : 羁绊值
 *   Absorb            : 吸收值
 *   AbsorbCooldownEnd : 吸收冷却结束时间
 */
public final class BondCapability {

    /**
     * Used as the key under which each maid's Bond is added in onAttachCapabilities.
     */
    public static final ResourceLocation KEY = new ResourceLocation("loser_master", "bond");

    /** 女仆自带好感度的上限，超出部分转为羁绊值。 */
    public static final int FAVORABILITY_MAX = 384;

    /**
     * The capability is looked up by the IBond type carried in the token; getCapability compares
     * against this object by identity.
     */
    public static final Capability<IBond> BOND = CapabilityManager.get(new CapabilityToken<>() {});

    private static final String TAG_POINTS = "Points";
    private static final String TAG_ABSORB = "Absorb";
    private static final String TAG_ABSORB_COOLDOWN = "AbsorbCooldownEnd";

    public interface IBond {
        int getPoints();
        void setPoints(int points);

        int getAbsorb();
        void setAbsorb(int absorb);

        long getAbsorbCooldownEnd();
        void setAbsorbCooldownEnd(long cooldownEnd);
    }

    /**
     * One object serves both as the stored data and as the provider handed to the attach event, so
     * the LazyOptional points back at itself.
     */
    public static final class Bond implements IBond, ICapabilitySerializable<Tag> {
        private int points;
        private int absorb;
        private long absorbCooldownEnd;
        /**
         * The same holder is returned for every query, and it always resolves to this instance.
         */
        private final LazyOptional<IBond> holder = LazyOptional.of(() -> this);

        @Override
        public int getPoints() { return this.points; }
        @Override
        public void setPoints(int points) { this.points = Math.max(0, points); }

        @Override
        public int getAbsorb() { return this.absorb; }
        @Override
        public void setAbsorb(int absorb) { this.absorb = Math.max(0, absorb); }

        @Override
        public long getAbsorbCooldownEnd() { return absorbCooldownEnd; }
        @Override
        public void setAbsorbCooldownEnd(long absorbCooldownEnd) {
            this.absorbCooldownEnd = Math.max(0L, absorbCooldownEnd);
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // Any other capability gets an empty result, so this provider exposes only BOND.
            return cap == BOND ? holder.cast() : LazyOptional.empty();
        }

        @Override
        public Tag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_(TAG_POINTS, points);
            tag.m_128405_(TAG_ABSORB, absorb);
            // The long cooldown is written with m_128356_ and read back with m_128454_, while the
            // int fields use m_128405_ and m_128451_; the key and method pairs must stay matched.
            tag.m_128356_(TAG_ABSORB_COOLDOWN, absorbCooldownEnd);
            return tag;
        }

        @Override
        public void deserializeNBT(Tag nbt) {
            // A tag that is not a CompoundTag leaves the current values untouched.
            if (nbt instanceof CompoundTag tag) {
                // Loading clamps negatives to zero just like the setters, so stored negative
                // values come back as 0.
                this.points = Math.max(0, tag.m_128451_(TAG_POINTS));
                this.absorb = Math.max(0, tag.m_128451_(TAG_ABSORB));
                this.absorbCooldownEnd = Math.max(0L, tag.m_128454_(TAG_ABSORB_COOLDOWN));
            }
        }
    }

    /**
     * 给女仆实体挂 bond capability。
     */
    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        try {
            // Only maids get the capability; for other entities get returns null and the helpers
            // fall back to 0, -1 or a no-op.
            if (event.getObject() instanceof EntityMaid) {
                event.addCapability(KEY, new Bond());
            }
        } catch (Throwable t) {
            LoserMaster.logError("挂载羁绊 capability 失败（已忽略）", t);
        }
    }

    /* ============================= 读写（供功能代码调用） ============================= */

    /** 安全取 capability。取不到返回 null，调用方按 null 处理。 */
    public static IBond get(Entity entity) {
        try {
            if (entity == null) return null;
            // orElse(null) turns an absent capability into the null that callers are told to
            // handle.
            return entity.getCapability(BOND)
                    .orElse(null);
        } catch (Throwable t) {
            LoserMaster.logError("读取羁绊 capability 失败（已忽略）", t);
            return null;
        }
    }

    /** 安全读羁绊值，取不到 capability 时返回 0。 */
    public static int getPointsSafe(Entity entity) {
        IBond cap = get(entity);
        if (cap == null) return 0;
        try {
            // Clamped again here so the result is never negative, even for an IBond implementation
            // whose setter does not clamp.
            return Math.max(0, cap.getPoints());
        } catch (Throwable t) {
            return 0;
        }
    }

    /** 安全写羁绊值，负值收敛为 0；取不到 capability 就跳过。 */
    public static void setPointsSafe(Entity entity, int value) {
        IBond cap = get(entity);
        if (cap == null) return;
        try {
            cap.setPoints(Math.max(0, value));
        } catch (Throwable t) {
            LoserMaster.logError("写入羁绊值失败（已忽略）", t);
        }
    }

    /**
     * 累加羁绊值，结果饱和到 [0, Integer.MAX_VALUE]。
     * 返回累加后的羁绊值（取不到 capability 或失败返回 -1）。
     */
    public static int addPoints(Entity entity, int delta) {
        IBond cap = get(entity);
        if (cap == null) return -1;
        try {
            // Adding in long avoids int overflow, for example points 2147483642 plus delta 10
            // gives 2147483652, saturated to Integer.MAX_VALUE, while points 3 plus delta -10
            // gives -7, saturated to 0.
            long cur = (long) cap.getPoints() + delta;
            int saturated = cur <= 0 ? 0 : cur >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) cur;
            cap.setPoints(saturated);
            return saturated;
        } catch (Throwable t) {
            LoserMaster.logError("累加羁绊值失败（已忽略）", t);
            return -1;
        }
    }

    /**
     * 对女仆先加自带好感度（到 {@code FAVORABILITY_MAX} 为止），没加进去的余量转为羁绊值；
     * 非女仆或好感度已满时全部加到羁绊值。
     * {@code delta<=0} 或实体为 null 时返回 false。
     */
    public static boolean addBondOrFavor(Entity entity, int delta) {
        try {
            if (entity == null || delta <= 0) return false;
            if (entity instanceof EntityMaid maid) {
                try {
                    int favorability = maid.getFavorability();
                    // At or above 384 this branch is skipped and the whole delta goes to points
                    // below.
                    if (favorability < FAVORABILITY_MAX) {
                        int headroom = FAVORABILITY_MAX - favorability;
                        // For example favorability 380 and delta 10 give headroom 4, so gained is
                        // 4.
                        int gained = Math.min(headroom, delta);
                        maid.getFavorabilityManager().add(gained);
                        int after = maid.getFavorability();
                        // The leftover uses the favorability change actually observed, not gained,
                        // so anything the manager refused also becomes points; with 380 to 384 and
                        // delta 10, leftover is 6.
                        int leftover = delta - Math.max(0, after - favorability);
                        if (leftover > 0) {
                            addPoints(entity, leftover);
                        }
                        // True only when favorability actually rose; if it did not, the leftover
                        // still goes to points but the method returns false.
                        return after > favorability;
                    }
                } catch (Throwable ignore) {
                }
            }
            // Reached for non-maids, for maids at the cap, or after any exception in the maid
            // branch; the whole delta goes to points, and true is returned even when addPoints
            // reports -1.
            addPoints(entity, delta);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
