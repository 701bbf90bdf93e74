/*
 * Awards bond points to maids for staying near their online owner. Every server tick, tick walks
 * FavorabilityTracker's tracked UUIDs and keeps per-maid progress in STATES. For each maid it
 * resets the daily count when the day index changes and skips maids that hit the cap. It then
 * finds the owner through the server player list, checks the distance and adds 1000, or a permille
 * boost when several of the owner's maids are near. Once progress reaches the threshold, it calls
 * BondCapability.addBondOrFavor and, when bond points rose, syncs them through BondNetwork. forget
 * drops a maid's state.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterConfig;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * 羁绊值来源：陪伴。
 *
 *   女仆的主人在线且女仆位于主人 bondCompanyRadius 格（三维欧式距离）以内时，
 *   每次 tick 为其累加进度 1000；若主人身边同时有不少于 2 名自己的女仆，
 *   则按 bondCompanyMultiMaidsPermille（至少 1000）累加。
 *   进度满 bondCompanySeconds * 1000 时尝试 +1 羁绊（经 BondCapability.addBondOrFavor），
 *   成功计入羁绊时同步给客户端；每个游戏日的入账次数受 bondCompanyDailyCap 限制（≤0 不限）。
 *
 * 所有处理外层一律 try/catch(Throwable)，绝不抛出崩游戏。
 */
public final class BondSourceCompany {

    private BondSourceCompany() {}

    /** 每个女仆的状态：[进度]、[今日已入账的 +1 数量]、[所属游戏日(用于跨日清零)] */
    private static final class State {
        /** 距上次 +1 已积累的进度。满门槛则尝试 +1 并减去门槛值。 */
        long progress = 0L;
        /** 今日已入账数量（跨日清零）。 */
        int todayPoints = 0;
        /** 所属的游戏内日索引（游戏时间 / 24000）；Long.MIN_VALUE 表示尚未记录。 */
        long day = Long.MIN_VALUE;
    }

    /**
     * Keyed by maid UUID. stateOf creates entries lazily, and only forget removes them.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    /** 服务器游戏时间：每 24000 tick = 一个游戏内日。 */
    private static final long TICKS_PER_DAY = 24000L;

    // ==================================================================
    // 服务器每 tick 调用，传入当前服务器游戏 tick
    // ==================================================================

    /**
     * 为所有已跟踪的女仆累加陪伴进度并结算。
     *
     * 跨日清零：游戏 tick 数 / 24000 → day 索引；day 换了就清零该女仆的今日计数。
     */
    public static void tick(ServerLevel level, MinecraftServer server, long gameTick) {
        try {
            if (level == null || server == null) return;
            // 游戏内日索引：服务器游戏时间 / 24000，跨日自动清零今日计数。
            long currentDay = gameTick / TICKS_PER_DAY;

            for (UUID maidId : FavorabilityTracker.trackedIds()) {
                try {
                    net.minecraft.world.entity.Entity ent = level.m_8791_(maidId);
                    // Maids not loaded in this level are skipped before any state is created, so
                    // their progress stays as it was.
                    if (!(ent instanceof EntityMaid maid)) continue;

                    State st = stateOf(maidId);

                    // 跨日清零今日计数。
                    if (st.day != currentDay) {
                        st.day = currentDay;
                        st.todayPoints = 0;
                    }

                    int cap = LoserMasterConfig.bondCompanyDailyCap;
                    // <=0 视为不限
                    if (cap > 0 && st.todayPoints >= cap) continue;

                    // 主人在线且在半径内才计数
                    LivingEntity owner = findOwner(maid, server);
                    if (owner == null || owner.m_9236_() != level) continue; // 主人不在线 / 未找到 / 不在同一维度：不计

                    double dx = maid.m_20185_() - owner.m_20185_();
                    double dy = maid.m_20186_() - owner.m_20186_();
                    double dz = maid.m_20189_() - owner.m_20189_();
                    int radius = LoserMasterConfig.bondCompanyRadius;
                    // Compares squared distances, so no square root is needed. The radius is cast
                    // to double first, so radius*radius cannot overflow int.
                    if (dx * dx + dy * dy + dz * dz > (double) radius * radius) continue; // 超出半径：不计

                    long progressPerPoint = LoserMasterConfig.bondCompanySeconds * 1000L; // 进度累计到这个数 +1
                    // A configured value of zero or less falls back to 60 000, which takes 60
                    // ticks at the base rate of 1000 per tick.
                    if (progressPerPoint <= 0) progressPerPoint = 60_000L;
                    // 主人身边有 2 名及以上女仆时按千分比加速
                    int inc = countMaidsNear(level, owner, radius) >= 2
                            ? Math.max(1000, LoserMasterConfig.bondCompanyMultiMaidsPermille) : 1000;
                    st.progress += inc;

                    // At most one point is tried per tick; any surplus carries over.
                    if (st.progress >= progressPerPoint) {
                        st.progress -= progressPerPoint; // 扣减而非置零，超出的零头下一轮继续累计

                        int fbefore = maid.getFavorability();
                        int beforePoints = BondCapability.getPointsSafe(maid);
                        // Points are read before and after the call because ok alone does not show
                        // whether the point went to bond or to favorability. Only a rise in points
                        // counts toward the daily cap.
                        boolean ok = BondCapability.addBondOrFavor(maid, 1);
                        int afterPoints = BondCapability.getPointsSafe(maid);
                        if (ok && afterPoints > beforePoints) {
                            st.todayPoints += 1;
                            LoserMaster.log("羁绊来源[陪伴]：" + maid.m_7755_().getString()
                                + " +1（今日 " + st.todayPoints + "/" + cap + "，累计羁绊 " + afterPoints + "）");
                            // 携带吸收层一并同步
                            BondCapability.IBond b = BondCapability.get(maid);
                            // Uses the four-argument sync so the absorb layer travels with the new
                            // points. When get returns null, no sync happens here.
                            if (b != null) BondNetwork.sync(maid, afterPoints, b.getAbsorb(), b.getAbsorbCooldownEnd());
                        } else if (ok) {
                            // 未计入羁绊：计入好感度
                            LoserMaster.log("羁绊来源[陪伴]：" + maid.m_7755_().getString()
                                + " +1 计入好感度（原 " + fbefore + "）");
                        }
                    }
                } catch (Throwable t) {
                    // 单只女仆异常绝不扩散，记录后继续
                    LoserMaster.logError("羁绊来源[陪伴]：单只女仆结算失败（已忽略）", t);
                }
            }
        } catch (Throwable fatal) {
            LoserMaster.logError("羁绊来源[陪伴]：tick 失败（已忽略）", fatal);
        }
    }

    /** 取女仆的在线主人；无主人或不在线时返回 null。 */
    private static LivingEntity findOwner(EntityMaid maid, MinecraftServer server) {
        try {
            UUID ownerId = maid.m_21805_();
            if (ownerId == null) return null;
            return server.m_6846_().m_11259_(ownerId);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** 统计该主人名下、位于其 radius 格以内的已跟踪女仆数量。 */
    private static int countMaidsNear(ServerLevel level, LivingEntity owner, int radius) {
        int count = 0;
        try {
            for (UUID maidId : FavorabilityTracker.trackedIds()) {
                // Counts only maids whose owner UUID equals this owner's UUID.
                if (!(level.m_8791_(maidId) instanceof EntityMaid maid) || !owner.m_20148_().equals(maid.m_21805_())) continue;
                double dx = maid.m_20185_() - owner.m_20185_();
                double dy = maid.m_20186_() - owner.m_20186_();
                double dz = maid.m_20189_() - owner.m_20189_();
                if (dx * dx + dy * dy + dz * dz <= (double) radius * radius) {
                    count++;
                }
            }
        } catch (Throwable ignored) {}
        // After an exception the partial count is returned, so a failure can only drop the rate
        // back toward the base 1000.
        return count;
    }

    private static State stateOf(UUID id) {
        State s = STATES.get(id);
        if (s == null) {
            s = new State();
            STATES.put(id, s);
        }
        return s;
    }

    /** 释放指定女仆的状态。 */
    public static void forget(UUID id) {
        try { STATES.remove(id); } catch (Throwable ignored) {}
    }

    /** 已记录状态的女仆数量。 */
    public static int trackedCount() { return STATES.size(); }
}
