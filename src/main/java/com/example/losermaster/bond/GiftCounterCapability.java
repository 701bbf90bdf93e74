/*
 * Keeps a per-maid count of gifts accepted on the current game day, as a Forge capability saved
 * with the entity's NBT. onAttachCapabilities attaches a Counter to each EntityMaid, and get
 * retrieves it. acceptedToday and markAccepted derive the day as gameTime / 24000 and treat any
 * stored day that differs as a new day with a count of zero. Both helpers write to the counter, so
 * even a read can reset it.
 */
package com.example.losermaster.bond;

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
 * 女仆「羁绊」系统 · 日礼物计数 capability。
 *
 * <p>实体上随身携带当前游戏日（{@code gameTime / 24000}）与当日已收礼物次数，随实体以 NBT 持久化。
 */
public final class GiftCounterCapability {

    /** 本 capability 在实体上的资源 key。 */
    public static final ResourceLocation KEY = new ResourceLocation("loser_master", "gift_counter");

    /**
     * These keys name the saved NBT entries. Changing them would make existing saves load with
     * defaults.
     */
    private static final String TAG_DAY = "Day";
    private static final String TAG_ACCEPTED = "Accepted";

    /** 接收礼物计数接口。 */
    public interface IGiftCounter {
        long getDay();
        void setDay(long day);
        int getAccepted();
        void setAccepted(int accepted);
    }

    /** 礼物计数 capability。 */
    public static final Capability<IGiftCounter> GIFT_COUNTER =
            CapabilityManager.get(new CapabilityToken<IGiftCounter>() {});

    /** 持有者/序列化容器。 */
    public static final class Counter implements IGiftCounter, ICapabilitySerializable<Tag> {
        /**
         * For a non-negative gameTime, the computed day never equals MIN_VALUE, so the first query
         * on a fresh counter starts a new day.
         */
        private long day = Long.MIN_VALUE; // 未初始化哨兵
        private int accepted = 0;

        private final LazyOptional<IGiftCounter> holder = LazyOptional.of(() -> this);

        @Override public long getDay() { return day; }
        @Override public void setDay(long d) { day = d; }
        @Override public int getAccepted() { return accepted; }
        /**
         * Negative counts are clamped to 0.
         */
        @Override public void setAccepted(int a) { this.accepted = Math.max(0, a); }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // Exposes this counter only for GIFT_COUNTER and returns an empty optional for any
            // other capability.
            return GIFT_COUNTER.orEmpty(cap, holder);
        }

        @Override
        public Tag serializeNBT() {
            CompoundTag t = new CompoundTag();
            t.m_128356_(TAG_DAY, day);
            t.m_128405_(TAG_ACCEPTED, accepted);
            return t;
        }

        @Override
        public void deserializeNBT(Tag tag) {
            if (tag instanceof CompoundTag t) {
                // Each field is read on its own and falls back to the sentinel or 0 on failure. A
                // tag that is not a CompoundTag leaves both fields unchanged.
                try { day = t.m_128454_(TAG_DAY); } catch (Throwable ignore) { day = Long.MIN_VALUE; }
                try { accepted = Math.max(0, t.m_128451_(TAG_ACCEPTED)); } catch (Throwable ignore) { accepted = 0; }
            }
        }
    }

    /** 挂载：女仆挂 Counter。永不抛异常。 */
    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        try {
            if (event.getObject() instanceof EntityMaid) {
                // Each maid gets its own fresh Counter, starting at the sentinel day with zero
                // gifts.
                event.addCapability(KEY, new Counter());
            }
        } catch (Throwable ignore) { }
    }

    /** 取计数器；取不到返回 null。永不抛异常。 */
    public static IGiftCounter get(Entity e) {
        try {
            if (e == null) return null;
            return e.getCapability(GIFT_COUNTER).orElse(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 当日（gameTime/24000）已收礼物次数。跨日时把计数器重置到新的一天并返回 0。
     * 取不到返回 0。永不抛异常。
     */
    public static int acceptedToday(Entity e, long gameTime) {
        try {
            IGiftCounter c = get(e);
            if (c == null) return 0;
            // Example: gameTime 50000 gives day 2, since 50000 / 24000 truncates to 2.
            long day = gameTime / 24000L;
            if (c.getDay() != day) {
                // 新的一天：写回新日期并清零
                c.setDay(day);
                c.setAccepted(0);
                return 0;
            }
            return c.getAccepted();
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * 收下一份礼物：跨日自动重置，并 +1。返回收完后的当日次数。
     * 永不抛异常。
     */
    public static int markAccepted(Entity e, long gameTime) {
        try {
            IGiftCounter c = get(e);
            if (c == null) return 0;
            long day = gameTime / 24000L;
            int cur;
            // This does not rely on acceptedToday having run first. With a stored day of 1 and 3
            // gifts, gameTime 50000 (day 2) starts over and returns 1.
            if (c.getDay() != day) {
                cur = 0;
            } else {
                cur = c.getAccepted();
            }
            cur += 1;
            c.setDay(day);
            c.setAccepted(cur);
            // The day is written back every time, so the counter always reflects the day of the
            // latest gift.
            return cur;
        } catch (Throwable t) {
            return 0;
        }
    }
}
