/*
 * Pairs a sleeping player's own maids with free beds near that player, then manages their sleep
 * until they are released. At the start of each server tick, tickServer advances the stabilize and
 * track timers once, then for each level the server lists it checks registered beds and runs
 * tickPlayer for every player in that level. Once a sleeping player's timer reaches COME_TICKS,
 * doCot matches the nearest free bed heads to eligible maids and records each success in COT_MAIDS
 * and COT_OWNER, which every release path removes together. When a player flagged in
 * PENDING_SETTLE stops sleeping, that player's maids are rewarded and woken; otherwise registered
 * maids in the level are released when their schedule leaves f_37982_ or their bed disappears. All
 * state lives in static maps that resetAll empties when the server stops.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The two instance methods are event entry points; everything else is static and shares its state
 * through the maps declared below.
 */
public final class CotBedHandler {

    /**
     * Half-width of the cube scanned for beds, so 7 × 7 × 7 = 343 block positions are checked
     * around the anchor.
     */
    private static final int SEARCH_RADIUS      = 3;
    /**
     * Half-width of the maid search box, which makes it 48 blocks on each side, centred on the
     * player.
     */
    private static final int MAID_SEARCH_RADIUS = 24;
    /**
     * Amount passed to addBondOrFavor for each maid when a completed sleep is settled.
     */
    private static final int COT_POINTS         = 10;
    /**
     * doCot is not attempted until the player's sleep timer is at least this value.
     */
    private static final int COME_TICKS         = 6;
    /**
     * Minimum game-time gap between two doCot attempts for one player; the entry is dropped as
     * soon as the player is seen awake.
     */
    private static final long RETRIGGER_COOLDOWN = 200L;

    /** 起床后保持时长（tick）+ 容差 */
    private static final int    STABILIZE_TICKS = 30;
    /**
     * tickTrack decrements before it tests, so the displacement log comes on the 40th call after
     * startTrack.
     */
    private static final int    TRACK_TICKS = 40;
    /**
     * Checked separately on each axis, in blocks, against the anchor stored in Stabilize.
     */
    private static final double STABILIZE_TOLERANCE = 1.5;

    /**
     * Maid UUID mapped to the bed head position she was put on; an entry exists only after
     * putToBed returned true.
     */
    private static final Map<UUID, BlockPos> COT_MAIDS  = new HashMap<>();
    /**
     * Maid UUID mapped to the UUID of the player who triggered her; it is added and removed
     * together with COT_MAIDS.
     */
    private static final Map<UUID, UUID>     COT_OWNER  = new HashMap<>();
    /**
     * Player UUID mapped to the game time of the last doCot attempt; used for the
     * RETRIGGER_COOLDOWN check.
     */
    private static final Map<UUID, Long>     TRIGGERED  = new HashMap<>();
    /**
     * Players seen sleeping with the sufficient flag set; only these get rewards and a wake-up
     * when they stop sleeping.
     */
    private static final Set<UUID>           PENDING_SETTLE = new HashSet<>();
    /**
     * Last state string logged for each player, so a log line is written only when it changes;
     * entries are removed only by resetAll.
     */
    private static final Map<UUID, String>   LAST_STATE = new HashMap<>();

    /**
     * Sent when a maid is put to bed; these lines contain no %s, so the name replacement in
     * sendLine leaves them unchanged.
     */
    private static final String[] SLEEP_LINES = {
            "主人...要抱抱~",
            "主人的味道...喜欢......",
            "靠着主人一起睡，好安心呀……",
            "要主人抱着才能睡着哦~",
            "就这样靠着主人，暖暖的真好...",
    };
    /**
     * Sent at settlement; sendLine replaces each %s with the maid's display name, or leaves it as
     * it is when that name is null.
     */
    private static final String[] WAKE_LINES = {
            "主人...起床了吗？再让 %s 睡一会嘛...就一会......好不好嘛~",
            "唔……天亮了？主人不要那么快起来嘛",
            "还没睡够呢，再陪 %s 躺一小会儿好不好？",
            "呀，主人醒啦？让 %s 再蹭蹭你",
            "唔，阳光好晃眼...主人先别动好不好",
    };

    /* ================= 事件入口（每 tick 调用，关键路径单独 try/catch） ================= */

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Skipping the other phase makes the work run once per server tick instead of twice.
        if (event.phase != TickEvent.Phase.START) return;
        try {
            // Catching Throwable here keeps any failure from propagating out of the tick event.
            tickServer();
        } catch (Throwable t) {
            LoserMaster.logError("共枕：每 tick 处理出错（已忽略）", t);
        }
    }

    /**
     * On server stop, sleeping maids that can still be found are woken and every table is emptied.
     */
    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        try {
            resetAll();
        } catch (Throwable t) {
            LoserMaster.logError("共枕：清理状态出错（已忽略）", t);
        }
    }

    /** 检测共枕中的床是否被玩家破坏：若床没了，立刻温和放人 */
    private static void checkBedsDestroyed(ServerLevel level) {
        // Returns early when nothing is registered, so a world with no cot maids pays no per-tick
        // cost.
        if (level == null || COT_MAIDS.isEmpty()) return;
        try {
            Iterator<Map.Entry<UUID, BlockPos>> it = COT_MAIDS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, BlockPos> e = it.next();
                UUID uuid = e.getKey();
                BlockPos bed = e.getValue();
                try {
                    // An entry whose UUID does not resolve to an EntityMaid in this level is kept
                    // for the pass over the level she is in.
                    if (!(level.m_8791_(uuid) instanceof EntityMaid maid)) continue;
                    // The recorded head position no longer holds a BedBlock, so the maid is
                    // released softly, without being moved to a stand position.
                    if (!(level.m_8055_(bed).m_60734_() instanceof BedBlock)) {
                        LoserMaster.log("共枕：" + nameOf(maid) + " 的床已被破坏（每 tick 检测到）→ 温和放人");
                        clearSleepSoft(level, maid, bed);
                        COT_OWNER.remove(uuid);
                        // Removing through the iterator is what allows deleting entries while the
                        // map is being walked.
                        it.remove();
                    }
                } catch (Throwable t) {
                    LoserMaster.logError("共枕：床破坏检测（单只）出错（已忽略）", t);
                }
            }
        } catch (Throwable t) {
            LoserMaster.logError("共枕：床破坏检测出错（已忽略）", t);
        }
    }

    /**
     * Order matters: stabilize and track counters advance once per tick, before the level passes,
     * so an entry registered during a level pass gets its first countdown on the next tick.
     */
    public static void tickServer() {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return;
            List<ServerLevel> levels = new ArrayList<>();
            // The levels are copied into a list before any per-level work starts.
            for (ServerLevel lvl : server.m_129785_()) levels.add(lvl);
            // 子计时：全局跑一次（不依赖世界）
            tickTrack();
            tickStabilize();
            for (ServerLevel level : levels) {
                // The bed check runs before the player pass, so a maid whose bed vanished is
                // already unregistered when doCot or the release logic looks at the maps.
                checkBedsDestroyed(level);
                tickLevel(level);
            }
        } catch (Throwable t) {
            LoserMaster.logError("共枕：tick 处理出错（已忽略）", t);
        }
    }

    private static void tickLevel(ServerLevel level) {
        try {
            if (level == null) return;
            for (ServerPlayer player : level.m_6907_()) {
                try {
                    tickPlayer(level, player);
                } catch (Throwable t) {
                    LoserMaster.logError("共枕：处理玩家状态出错（已忽略）", t);
                }
            }
        } catch (Throwable t) {
            LoserMaster.logError("共枕：遍历玩家出错（已忽略）", t);
        }
    }

    /**
     * Settles when an awake player has a pending flag, otherwise releases by schedule; while the
     * player sleeps, triggers doCot subject to the timer and the cooldown.
     */
    private static void tickPlayer(ServerLevel level, ServerPlayer player) {
        if (player == null) return;
        UUID pUuid = player.m_20148_();
        boolean sleeping = player.m_5803_();
        boolean sufficient = player.m_36317_();
        int timer = player.m_36318_();
        // The string includes the timer, so every change in the timer value produces a new log
        // line, for example "睡/够/timer=12".
        String state = (sleeping ? "睡" : "醒") + "/" + (sufficient ? "够" : "不够") + "/timer=" + timer;
        if (!state.equals(LAST_STATE.get(pUuid))) {
            LAST_STATE.put(pUuid, state);
            LoserMaster.log("共枕：玩家状态变化 " + player.m_7755_().getString() + " → " + state);
        }
        // The flag is set in any tick where both booleans are true and stays set until the player
        // is seen not sleeping.
        if (sleeping && sufficient) PENDING_SETTLE.add(pUuid);

        if (!sleeping) {
            if (PENDING_SETTLE.contains(pUuid)) {
                try {
                    settleAndWake(level, player);
                } catch (Throwable t) {
                    LoserMaster.logError("共枕：结算失败（已忽略）", t);
                }
                // Removed even when settleAndWake threw, so a failed settlement is not retried on
                // the next tick.
                PENDING_SETTLE.remove(pUuid);
                LoserMaster.log("共枕：" + player.m_7755_().getString() + " 完整睡眠结束 → 共枕女仆起床");
            } else {
                // Runs once for each awake player in this level per tick, and acts on every
                // registered maid in the level whatever her owner.
                releaseIfScheduleChanged(level);
            }
            // Clearing the cooldown lets the next sleep trigger doCot as soon as the timer reaches
            // COME_TICKS.
            TRIGGERED.remove(pUuid);
            return;
        }

        if (timer < COME_TICKS) return;

        long gameTime = level.m_46467_();
        Long last = TRIGGERED.get(pUuid);
        // Example: a trigger at game time 1000 blocks further attempts until 1200, because 1199 −
        // 1000 = 199 is below 200.
        if (last != null && gameTime - last < RETRIGGER_COOLDOWN) return;
        // The time is stored before doCot runs, so a result of "nothing to do" also starts the
        // cooldown.
        TRIGGERED.put(pUuid, gameTime);

        // If the player has no sleeping position, null is passed and doCot anchors the search on
        // the player's own block position.
        String res = doCot(level, player, player.m_21257_().orElse(null));
        LoserMaster.log("共枕：自动触发 → " + res);
    }

    /**
     * Rewards each maid separately, then wakes the player's registered maids in this level only; a
     * maid found in another level is rewarded but stays registered.
     */
    private static void settleAndWake(ServerLevel level, ServerPlayer player) {
        UUID pUuid = player.m_20148_();
        for (EntityMaid m : cotsOf(pUuid)) {
            try {
                onCotCompleted(level, player, m);
            } catch (Throwable t) {
                LoserMaster.logError("共枕：结算单只女仆失败（已忽略）", t);
            }
        }
        wakeCotsFor(level, pUuid);
    }

    /**
     * Scans every level for each registered maid owned by the player; the contains check prevents
     * the same entity from being added twice. The key set is copied before it is read.
     */
    private static List<EntityMaid> cotsOf(UUID pUuid) {
        List<EntityMaid> list = new ArrayList<>();
        try {
            if (pUuid == null || COT_MAIDS.isEmpty()) return list;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return list;
            for (ServerLevel lvl : server.m_129785_()) {
                for (UUID id : new ArrayList<>(COT_MAIDS.keySet())) {
                    UUID owner = COT_OWNER.get(id);
                    if (owner == null || !owner.equals(pUuid)) continue;
                    if (lvl.m_8791_(id) instanceof EntityMaid m && !list.contains(m)) list.add(m);
                }
            }
        } catch (Throwable t) {
            LoserMaster.logError("共枕：查询共枕女仆失败（已忽略）", t);
        }
        return list;
    }

    /**
     * Pairs maids in the order the search returns them with beds sorted nearest-first, and returns
     * a summary for the log. With 3 beds and 2 maids at most 2 are placed; with 1 bed and 3 maids
     * only the first maid is tried.
     */
    public static String doCot(ServerLevel level, ServerPlayer player, BlockPos playerBed) {
        try {
            if (level == null || player == null) return "参数为空，跳过";
            // Without a known bed the search is centred on the player's block position.
            BlockPos anchor = playerBed != null ? playerBed : player.m_20183_();
            List<BlockPos> beds = findFreeBeds(level, anchor);
            List<EntityMaid> maids = findSleepingTimeMaids(level, player);
            if (beds.isEmpty()) {
                return "玩家床 " + fmt(anchor) + " 附近 " + SEARCH_RADIUS + " 格内没有空闲原版床 → 什么都不做";
            }
            if (maids.isEmpty()) {
                return "找到 " + beds.size() + " 张空床，但附近没有处于睡觉时段的女仆 → 什么都不做";
            }
            StringBuilder sb = new StringBuilder();
            sb.append("空床 ").append(beds.size()).append(" 张；候选女仆 ").append(maids.size()).append(" 只");
            int used = 0;
            for (EntityMaid m : maids) {
                if (beds.isEmpty()) break;
                // The bed is taken off the list before putToBed runs, so a bed whose placement
                // fails is not offered to the next maid.
                BlockPos bed = beds.remove(0);
                if (putToBed(level, m, bed)) {
                    // Registration happens only on success, so a failed maid is never woken or
                    // rewarded by this handler.
                    COT_MAIDS.put(m.m_20148_(), bed);
                    COT_OWNER.put(m.m_20148_(), player.m_20148_());
                    sendLine(player, pick(SLEEP_LINES, level), m);
                    used++;
                    sb.append("；").append(nameOf(m)).append(" → ").append(fmt(bed));
                }
            }
            sb.append("；共安置 ").append(used).append(" 只");
            return sb.toString();
        } catch (Throwable t) {
            LoserMaster.logError("共枕：doCot 出错（已忽略）", t);
            return "异常：" + t;
        }
    }

    /** 把女仆放上床躺睡，成功返回 true。 */
    public static boolean putToBed(ServerLevel level, EntityMaid maid, BlockPos bedPos) {
        try {
            if (level == null || maid == null || bedPos == null) return false;
            // Example: a bed at (10, 64, -3) gives (10.5, 64.5625, -2.5), which is the block
            // centre with y raised by 9/16.
            double cx = bedPos.m_123341_() + 0.5;
            // 贴近床面的躺睡高度
            double cy = bedPos.m_123342_() + 0.5625;
            double cz = bedPos.m_123343_() + 0.5;
            maid.m_6034_(cx, cy, cz);
            maid.m_20334_(0.0D, 0.0D, 0.0D);

            maid.m_5802_(bedPos);
            maid.m_20124_(Pose.SLEEPING);
            try { maid.m_6274_().m_21889_(Activity.f_37982_); }            // Activity.REST
            catch (Throwable t) { LoserMaster.logError("共枕：设置 REST 活动失败（她可能很快自己起床）", t); }

            // The occupied flag is what makes findFreeBeds skip this bed in later searches; it is
            // set before the success checks, so it is also set when the method returns false.
            setBedOccupied(level, bedPos, true);
            boolean sleeping = maid.m_5803_();
            boolean poseIsSleeping = maid.m_20089_() == Pose.SLEEPING;
            LoserMaster.log("共枕：" + nameOf(maid) + " 上床 " + fmt(bedPos)
                    + " → isSleeping=" + sleeping + " poseSLEEPING=" + poseIsSleeping);
            // Both the sleeping check and the pose must agree; either one false means the caller
            // does not register the maid.
            return sleeping && poseIsSleeping;
        } catch (Throwable t) {
            LoserMaster.logError("共枕：putToBed 出错（已忽略）", t);
            return false;
        }
    }

    /** 唤醒共枕女仆。 */
    public static void wakeCotsFor(ServerLevel level, UUID pUuid) {
        // A null pUuid makes every registered maid eligible, which is how resetAll wakes everyone.
        if (COT_MAIDS.isEmpty()) return;
        try {
            Iterator<Map.Entry<UUID, BlockPos>> it = COT_MAIDS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, BlockPos> e = it.next();
                UUID uuid = e.getKey();
                BlockPos bed = e.getValue();
                try {
                    UUID owner = COT_OWNER.get(uuid);
                    // With a player given, entries owned by someone else, or by no one, are left
                    // untouched.
                    if (pUuid != null && (owner == null || !owner.equals(pUuid))) continue;

                    if ((level != null ? level.m_8791_(uuid) : null) instanceof EntityMaid maid) {
                        wakeMaid(level, maid, bed, false);
                    } else {
                        LoserMaster.log("共枕：女仆不在当前世界或未加载，跳过恢复");
                        // Skipping the removal below keeps the entry, so the level that holds this
                        // maid can wake her on its own pass.
                        continue; // 登记留给她所在的世界处理
                    }
                    // The bed is freed only when the maid was found, after she has been moved off
                    // it.
                    setBedOccupied(level, bed, false);
                } catch (Throwable t) {
                    LoserMaster.logError("共枕：单只女仆起床处理出错（已忽略）", t);
                }
                // Also reached after a caught exception, so an entry that fails while waking is
                // dropped rather than retried.
                COT_OWNER.remove(uuid);
                it.remove();
            }
        } catch (Throwable t) {
            LoserMaster.logError("共枕：起床处理出错（已忽略）", t);
        }
    }

    /** 日程切走：床还在 → 温和起身；床没了 → 硬唤醒。 */
    public static void releaseIfScheduleChanged(ServerLevel level) {
        if (COT_MAIDS.isEmpty()) return;
        try {
            Iterator<Map.Entry<UUID, BlockPos>> it = COT_MAIDS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, BlockPos> e = it.next();
                UUID uuid = e.getKey();
                BlockPos bed = e.getValue();
                try {
                    // Maids not resolved in this level are skipped and keep their entries.
                    if (!((level != null ? level.m_8791_(uuid) : null) instanceof EntityMaid maid)) continue;

                    if (!(level.m_8055_(bed).m_60734_() instanceof BedBlock)) {
                        LoserMaster.log("共枕：" + nameOf(maid) + " 的床已被破坏 → 立刻叫醒");
                        // Fast mode skips the track and stabilize registration, because there is
                        // no bed left to anchor on.
                        wakeMaid(level, maid, bed, true);
                        COT_OWNER.remove(uuid);
                        it.remove();
                        continue;
                    }

                    boolean schedOk = (maid.getScheduleDetail() == Activity.f_37982_);
                    if (schedOk) {
                        // While the schedule still reads f_37982_, the activity is reapplied every
                        // time this method runs.
                        try { maid.m_6274_().m_21889_(Activity.f_37982_); }
                        catch (Throwable t) { /* ignore */ }
                    } else {
                        LoserMaster.log("共枕：" + nameOf(maid) + " 的日程已进入工作时间，让她起床");
                        wakeMaid(level, maid, bed, false);
                        COT_OWNER.remove(uuid);
                        it.remove();
                    }
                } catch (Throwable t) {
                    LoserMaster.logError("共枕：单只女仆日程处理出错（已忽略）", t);
                }
            }
        } catch (Throwable t) {
            LoserMaster.logError("共枕：releaseIfScheduleChanged 出错（已忽略）", t);
        }
    }

    /** 温和放人（仅用于床被破坏的兜底） */
    private static void clearSleepSoft(ServerLevel level, EntityMaid maid, BlockPos bedPos) {
        try {
            if (maid == null) return;
            // Wrapped separately so a failure to clear the occupied flag does not stop the maid
            // from being released.
            try { if (bedPos != null && level != null) setBedOccupied(level, bedPos, false); } catch (Throwable ignore) {}
            maid.m_5796_();
            maid.m_21258_();
            maid.m_20124_(Pose.STANDING);
            maid.m_20334_(0.0D, 0.0D, 0.0D);
            try { maid.m_6274_().m_21889_(Activity.f_37980_); } catch (Throwable ignore) {}
            LoserMaster.log("共枕：" + nameOf(maid) + " 温和放人完成 → pose=" + maid.m_20089_()
                    + " isSleeping=" + maid.m_5803_());
        } catch (Throwable t) {
            LoserMaster.logError("共枕：温和放人出错（已忽略）", t);
        }
    }

    /**
     * 唤醒女仆（先移到安全落点，再清除睡眠状态；非快速叫醒时附带起床后保持）。
     */
    private static void wakeMaid(ServerLevel level, EntityMaid maid, BlockPos bedPos, boolean fast) {
        // 1) 先把她放到床边的安全落点
        safeWake(level, maid, bedPos);

        // 2) 订阅起床后稳定期（快速叫醒时不订阅）
        if (!fast) {
            // Tracking starts before sleep is cleared, so the logged starting pose is still the
            // one she had in bed.
            startTrack(maid, "wake");
            // 以当前起床落点为锚点，偏移过大时拉回此处
            stabilize(maid, maid.m_20185_(), maid.m_20186_(), maid.m_20189_(), "wake");
        }

        // 3) 再 removeSleeping，确保翻滚姿态彻底清除
        maid.m_5796_();
        maid.m_21258_();
        maid.m_20124_(Pose.STANDING);
        try { maid.m_6274_().m_21889_(Activity.f_37980_); } catch (Throwable ignore) {}
        maid.m_20334_(0.0D, 0.0D, 0.0D);
        // Sets the position again to her current coordinates after the sleep state has been
        // cleared.
        maid.m_6034_(maid.m_20185_(), maid.m_20186_(), maid.m_20189_());  // 刷新位置

        LoserMaster.log("共枕：" + nameOf(maid) + " 起床 → pose=" + maid.m_20089_()
                + " isSleeping=" + maid.m_5803_() + " sleepingPos=" + maid.m_21257_().map(Object::toString).orElse("无"));
    }

    /**
     * Wakes registered maids in each level with no owner filter, then empties all seven tables
     * even if waking failed.
     */
    public static void resetAll() {
        // 服务器关闭时女仆可能尚未加载，仍可清表
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) for (ServerLevel lvl : server.m_129785_()) wakeCotsFor(lvl, null);
        } catch (Throwable t) {
            LoserMaster.logError("共枕：resetAll 起床失败（继续清理表）", t);
        }
        try {
            // Runs after the wake attempt, so entries for maids that could not be found are
            // discarded here.
            COT_MAIDS.clear();
            COT_OWNER.clear();
            TRIGGERED.clear();
            PENDING_SETTLE.clear();
            LAST_STATE.clear();
            STABILIZE.clear();
            TRACK.clear();
        } catch (Throwable ignore) {}
    }

    /* ================= 工具（全部兜底） ================= */

    public static List<BlockPos> findFreeBeds(ServerLevel level, BlockPos center) {
        List<BlockPos> result = new ArrayList<>();
        try {
            if (level == null || center == null) return result;
            for (BlockPos pos : BlockPos.m_121976_(
                    center.m_123341_() - SEARCH_RADIUS, center.m_123342_() - SEARCH_RADIUS, center.m_123343_() - SEARCH_RADIUS,
                    center.m_123341_() + SEARCH_RADIUS, center.m_123342_() + SEARCH_RADIUS, center.m_123343_() + SEARCH_RADIUS)) {
                BlockState state = level.m_8055_(pos);
                if (!(state.m_60734_() instanceof BedBlock)) continue;
                if (state.m_61143_(BedBlock.f_49440_) != BedPart.HEAD) continue;
                if (Boolean.TRUE.equals(state.m_61143_(BedBlock.f_49441_))) continue;
                result.add(pos.m_7949_());
            }
            // Example with center (0,64,0): a head at (1,64,2) scores 1 + 4 = 5 and comes before
            // one at (3,63,0), which scores 9 + 1 = 10.
            result.sort((a, b) -> Double.compare(distSqr(a, center), distSqr(b, center)));
        } catch (Throwable t) {
            LoserMaster.logError("共枕：查找空闲床出错（已忽略）", t);
        }
        return result;
    }

    /**
     * A maid qualifies only if she is not already sleeping, is owned by this player, is not in
     * home mode or sitting, and her schedule detail is f_37982_.
     */
    public static List<EntityMaid> findSleepingTimeMaids(ServerLevel level, ServerPlayer owner) {
        List<EntityMaid> result = new ArrayList<>();
        try {
            for (EntityMaid maid : nearbyMaids(level, owner)) {
                if (maid.m_5803_()) continue;
                // The owner UUID is the receiver of equals, so a maid whose owner UUID is null is
                // rejected instead of causing an exception.
                if (!owner.m_20148_().equals(maid.m_21805_())) continue; // 不是这位玩家的女仆
                if (maid.isHomeModeEnable()) continue;
                if (maid.isMaidInSittingPose()) continue;
                if (maid.getScheduleDetail() != Activity.f_37982_) continue;
                result.add(maid);
            }
        } catch (Throwable t) {
            LoserMaster.logError("共枕：查找候选女仆出错（已忽略）", t);
        }
        return result;
    }

    /**
     * Returns a fresh empty list when level or player is null, so callers can iterate without a
     * null check.
     */
    private static List<EntityMaid> nearbyMaids(ServerLevel level, ServerPlayer player) {
        if (level == null || player == null) return new ArrayList<>();
        double r = MAID_SEARCH_RADIUS;
        AABB box = new AABB(
                player.m_20185_() - r, player.m_20186_() - r, player.m_20189_() - r,
                player.m_20185_() + r, player.m_20186_() + r, player.m_20189_() + r);
        return level.m_45976_(EntityMaid.class, box);
    }

    /**
     * Brings both halves of the bed to the requested occupied value, writing a block state only
     * when the current value differs.
     */
    public static void setBedOccupied(ServerLevel level, BlockPos pos, boolean occupied) {
        try {
            if (level == null || pos == null) return;
            BlockState state = level.m_8055_(pos);
            if (!(state.m_60734_() instanceof BedBlock)) return;
            if (Boolean.TRUE.equals(state.m_61143_(BedBlock.f_49441_)) != occupied) {
                level.m_7731_(pos, state.m_61124_(BedBlock.f_49441_, occupied), 3);
            }
            // The other half is found by offsetting pos in the direction from BedBlock.m_49557_;
            // it is updated only if that block is also a BedBlock.
            BlockPos other = pos.m_121945_(BedBlock.m_49557_(state));
            BlockState otherState = level.m_8055_(other);
            if (otherState.m_60734_() instanceof BedBlock
                    && Boolean.TRUE.equals(otherState.m_61143_(BedBlock.f_49441_)) != occupied) {
                level.m_7731_(other, otherState.m_61124_(BedBlock.f_49441_, occupied), 3);
            }
        } catch (Throwable t) {
            LoserMaster.logError("共枕：设置床位占用失败（已忽略）", t);
        }
    }

    /**
     * 醒后找安全站位放下女仆；找不到时先放回床面。
     */
    private static void safeWake(ServerLevel level, EntityMaid maid, BlockPos bedPos) {
        try {
            BlockPos stand = findSafeStandPos(level, bedPos);
            if (stand != null) {
                maid.m_6034_(stand.m_123341_() + 0.5D, stand.m_123342_(), stand.m_123343_() + 0.5D);
                LoserMaster.log("共枕：safeWake 安全落点=" + fmt(stand) + " (床=" + fmt(bedPos) + ")");
            } else {
                LoserMaster.log("共枕：safeWake 暂时找不到安全落点，本次先不起床（床=" + fmt(bedPos) + "）");
                maid.m_6034_(bedPos.m_123341_() + 0.5D, bedPos.m_123342_() + 0.5625D, bedPos.m_123343_() + 0.5D);
            }
            maid.m_20334_(0.0D, 0.0D, 0.0D);
        } catch (Throwable t) {
            LoserMaster.logError("共枕：safeWake 出错（已忽略）", t);
        }
    }

    /** 找安全站位：按 Y 偏移 0/+1/-1/+2 依次搜索床位及四周邻格 */
    private static BlockPos findSafeStandPos(ServerLevel level, BlockPos bedPos) {
        if (level == null || bedPos == null) return null;
        int[] dys = {0, 1, -1, 2};
        int[][] xzs = {{0,0},{1,0},{-1,0},{0,1},{0,-1},{1,1},{-1,-1},{1,-1},{-1,1},{2,0},{-2,0},{0,2},{0,-2}};
        for (int dy : dys) {
            for (int[] xz : xzs) {
                BlockPos cand = bedPos.m_7918_(xz[0], dy, xz[1]);
                if (isSafeStand(level, cand)) return cand;
            }
        }
        return null;
    }

    /**
     * A candidate passes only when all three checks, on the block below, the block itself and the
     * block above, succeed.
     */
    private static boolean isSafeStand(ServerLevel level, BlockPos pos) {
        if (level.m_8055_(pos.m_7495_()).m_60795_()) return false; // 脚下悬空
        if (!level.m_8055_(pos).m_60795_()) return false;          // 落点被占
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) return false; // 头顶堵
        return true;
    }

    // ---------- 起床后稳定期：偏移过大时拉回锚点 ----------
    private static final class Stabilize {
        final EntityMaid maid;
        final double x, y, z;
        int left;
        Stabilize(EntityMaid maid, double x, double y, double z, int left) {
            this.maid = maid; this.x = x; this.y = y; this.z = z; this.left = left;
        }
    }

    /**
     * Putting the same maid again replaces her previous entry and restarts the count at
     * STABILIZE_TICKS.
     */
    private static void stabilize(EntityMaid maid, double x, double y, double z, String reason) {
        try {
            STABILIZE.put(maid.m_20148_(), new Stabilize(maid, x, y, z, STABILIZE_TICKS));
            LoserMaster.log("共枕：STABILIZE " + nameOf(maid)
                    + " → (" + round2(x) + "," + round2(y) + "," + round2(z) + ") 原因=" + reason);
        } catch (Throwable t) {
            LoserMaster.logError("共枕：登记稳定期失败（已忽略）", t);
        }
    }

    private static final Map<UUID, Stabilize> STABILIZE = new HashMap<>();

    /**
     * Decrements first, so an entry started at 30 is enforced for 29 ticks and removed on the
     * 30th. Example: anchor x 5.5 and maid at 7.2 gives dx 1.7 > 1.5, so she is pulled back; at
     * 6.9 (dx 1.4) she is left alone.
     */
    private static void tickStabilize() {
        if (STABILIZE.isEmpty()) return;
        Iterator<Map.Entry<UUID, Stabilize>> it = STABILIZE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Stabilize> e = it.next();
            try {
                Stabilize s = e.getValue();
                if (s == null) { it.remove(); continue; }
                s.left--;
                // Also removed when the entity reference is null or m_213877_ reports true.
                if (s.left <= 0 || s.maid == null || s.maid.m_213877_()) { it.remove(); continue; }

                // 每 tick 清速度
                s.maid.m_20334_(0.0D, 0.0D, 0.0D);

                double dx = Math.abs(s.maid.m_20185_() - s.x);
                double dy = Math.abs(s.maid.m_20186_() - s.y);
                double dz = Math.abs(s.maid.m_20189_() - s.z);
                if (dx > STABILIZE_TOLERANCE || dy > STABILIZE_TOLERANCE || dz > STABILIZE_TOLERANCE) {
                    s.maid.m_6034_(s.x, s.y, s.z);
                    LoserMaster.log("共枕：STABILIZE 拉回 " + nameOf(s.maid)
                            + " 偏移 (" + round2(dx) + "," + round2(dy) + "," + round2(dz) + ")");
                }
            } catch (Throwable t) {
                // 单条出错不影响其他条
            }
        }
    }

    // ---------- 起床后位置/状态追踪 ----------
    private static final class TrackInfo {
        final EntityMaid maid;
        int left;
        final double fromX, fromY, fromZ;
        TrackInfo(EntityMaid maid, int left) {
            this.maid = maid; this.left = left;
            this.fromX = maid.m_20185_(); this.fromY = maid.m_20186_(); this.fromZ = maid.m_20189_();
        }
    }
    private static final Map<UUID, TrackInfo> TRACK = new HashMap<>();

    /**
     * Replaces any earlier entry for the same maid, restarting the count at TRACK_TICKS.
     */
    private static void startTrack(EntityMaid maid, String tag) {
        try {
            TRACK.put(maid.m_20148_(), new TrackInfo(maid, TRACK_TICKS));
            LoserMaster.log("共枕：TRACK " + nameOf(maid) + " t+0 pos=(" + round2(maid.m_20185_())
                    + "," + round2(maid.m_20186_()) + "," + round2(maid.m_20189_()) + ")"
                    + " pose=" + maid.m_20089_() + " 原因=" + tag);
        } catch (Throwable t) {
            LoserMaster.logError("共枕：登记位置追踪失败（已忽略）", t);
        }
    }

    private static void tickTrack() {
        if (TRACK.isEmpty()) return;
        Iterator<Map.Entry<UUID, TrackInfo>> it = TRACK.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, TrackInfo> e = it.next();
            try {
                TrackInfo t = e.getValue();
                // Unlike tickStabilize, a null value is skipped here without being removed.
                if (t == null) continue;
                t.left--;
                if (t.left <= 0) {
                    EntityMaid maid = t.maid;
                    if (maid != null && !maid.m_213877_()) {
                        double dx = maid.m_20185_() - t.fromX;
                        double dy = maid.m_20186_() - t.fromY;
                        double dz = maid.m_20189_() - t.fromZ;
                        LoserMaster.log("共枕：TRACK 结束 " + nameOf(maid)
                                + " 位移 (" + round2(dx) + "," + round2(dy) + "," + round2(dz) + ")"
                                + " pose=" + maid.m_20089_() + " onGround=" + maid.m_20096_());
                    }
                    // The entry is removed once the count runs out, whether or not the maid could
                    // still be logged.
                    it.remove();
                }
            } catch (Throwable ex) {
                // 忽略单条出错
            }
        }
    }

    /**
     * Reward, wake line and advancement sit in separate try blocks, so one failing does not stop
     * the others; the final log reports COT_POINTS whether or not the reward took effect.
     */
    private static void onCotCompleted(ServerLevel level, ServerPlayer player, EntityMaid maid) {
        String name = MaidNameHelper.displayName(maid);
        try { grantBondReward(maid); }
        catch (Throwable t) { LoserMaster.logError("共枕：发放奖励失败（已忽略）", t); }
        try { sendLine(player, pick(WAKE_LINES, level), maid); }
        catch (Throwable t) { LoserMaster.logError("共枕：发送起床台词失败（已忽略）", t); }
        try { BondAdvancements.grantCoSleep(player, maid); }
        catch (Throwable t) { LoserMaster.logError("共枕：授予成就失败（已忽略）", t); }
        LoserMaster.log("共枕：结算完成 —— " + name + " +" + COT_POINTS);
    }

    /**
     * Decides where the points went by comparing bond points before and after addBondOrFavor.
     * Example: 40 before and 50 after counts as added and syncs 50; unchanged points are logged as
     * going to favorability.
     */
    private static void grantBondReward(EntityMaid maid) {
        try {
            if (maid == null) return;
            int favBefore = -1;
            // Stays -1 when the getter throws, so that value in the log means the favorability
            // could not be read.
            try { favBefore = maid.getFavorability(); } catch (Throwable ignore) {}
            int beforePoints = BondCapability.getPointsSafe(maid);
            boolean positiveFavor = BondCapability.addBondOrFavor(maid, COT_POINTS);
            int afterPoints = BondCapability.getPointsSafe(maid);
            boolean added = afterPoints > beforePoints;
            LoserMaster.log("共枕：奖励 +" + COT_POINTS + " → " + nameOf(maid)
                    + " (" + (added ? "计入羁绊值 " + beforePoints + " → " + afterPoints
                    : "好感度未满，计入好感度，原 " + favBefore) + "，生效=" + positiveFavor + ")");
            if (added) {
                try {
                    BondCapability.IBond b = BondCapability.get(maid);
                    if (b != null) {
                        // Sends the new point total together with the absorb values already
                        // stored, and only when points actually rose.
                        BondNetwork.sync(maid, afterPoints, b.getAbsorb(), b.getAbsorbCooldownEnd());
                    }
                } catch (Throwable t) { LoserMaster.logError("共枕：同步羁绊值失败（已忽略）", t); }
            }
        } catch (Throwable t) {
            LoserMaster.logError("共枕：发放共枕奖励失败（已忽略）", t);
        }
    }

    /**
     * Picks a random index below pool.length from the level's random source, or index 0 without a
     * level; an empty or null pool returns an empty string, which sendLine then ignores.
     */
    private static String pick(String[] pool, ServerLevel level) {
        try {
            if (pool == null || pool.length == 0) return "";
            int i = level != null ? level.m_213780_().m_188503_(pool.length) : 0;
            if (i < 0 || i >= pool.length) i = 0;
            return pool[i];
        } catch (Throwable t) {
            return (pool != null && pool.length > 0) ? pool[0] : "";
        }
    }

    /**
     * Replaces %s with the display name, adds the voice prefix and sends the line in light purple;
     * if any of that throws, the raw template is sent without prefix or colour.
     */
    private static void sendLine(ServerPlayer player, String template, EntityMaid maid) {
        try {
            if (player == null || template == null || template.isEmpty()) return;
            String name = MaidNameHelper.displayName(maid);
            String line = name == null ? template : template.replace("%s", name);
            player.m_213846_(Component.m_237113_(MaidVoice.withPrefix(maid, line)).m_130940_(ChatFormatting.LIGHT_PURPLE));
        } catch (Throwable t) {
            LoserMaster.logError("共枕：发送台词失败，已退化为原文", t);
            try { player.m_213846_(Component.m_237113_(template)); } catch (Throwable ignore) {}
        }
    }

    /* ================= 快捷方法 ================= */

    private static String nameOf(EntityMaid maid) {
        try { return maid.m_7755_().getString(); }
        catch (Throwable t) { return "女仆"; }
    }

    /**
     * Squared distance is enough for sorting and avoids a square root; for example (1,64,2)
     * against (0,64,0) gives 1 + 0 + 4 = 5.
     */
    private static double distSqr(BlockPos a, BlockPos b) {
        double dx = a.m_123341_() - b.m_123341_();
        double dy = a.m_123342_() - b.m_123342_();
        double dz = a.m_123343_() - b.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    private static String fmt(BlockPos p) {
        if (p == null) return "(null)";
        return "(" + p.m_123341_() + "," + p.m_123342_() + "," + p.m_123343_() + ")";
    }

    /**
     * Example: 1.23456 becomes 123.456, rounds to 123 and returns "1.23"; -1.235 becomes -123.5,
     * which Math.round turns into -123, so it returns "-1.23".
     */
    private static String round2(double v) {
        return String.valueOf(Math.round(v * 100.0) / 100.0);
    }
}
