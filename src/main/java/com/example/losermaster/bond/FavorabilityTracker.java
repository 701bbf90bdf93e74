/*
 * Samples each tracked maid's favorability counter map through reflection, finds which source
 * entries changed since the previous sample, and converts them into bond points. tick throttles
 * sampling per ServerLevel, resolves each tracked UUID in that level and hands loaded maids to
 * sampleAndDetectChanges; any keys it returns go to onSourceTriggered. Per-maid state lives in
 * static maps keyed by UUID: registrations, the last seen Time object and tick count per source
 * key, and the baseline set. forget and clear discard that state. init runs lazily through
 * isAvailable, and if the reflective lookup fails, sampling stays disabled and tick and
 * sampleAndDetectChanges do nothing.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.github.tartaricacid.touhoulittlemaid.entity.favorability.FavorabilityManager;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * 羁绊 · 好感来源反射采样。
 *
 * <p>通过反射读取 {@code FavorabilityManager.counter}，按来源 key 比较上次看到的 {@code Time} 对象身份
 * 与 tickCount，识别出被触发的来源，并折算为羁绊点。
 * 反射失败时整体静默降级。
 */
public final class FavorabilityTracker {

    /**
     * Minimum gap in game ticks between two samples of the same level. For example, with a last
     * sample at 100, a call at 115 is skipped (15 < 20) and a call at 120 samples.
     */
    public static final int SAMPLE_INTERVAL_TICKS = 20;

    private FavorabilityTracker() {}

    /**
     * inited is set before the lookup is attempted, so a failed lookup is never retried. available
     * becomes true only when both counterField and getTickCount resolved.
     */
    private static boolean inited = false;
    private static boolean available = false;
    private static Field counterField;          // FavorabilityManager.counter
    private static Method getTickCount;         // Time.getTickCount()

    /**
     * Registration is kept apart from the snapshot maps so that a maid going unloaded can lose its
     * snapshot while staying registered.
     */
    private static final Set<UUID> TRACKED = new HashSet<>();
    /** uuid → (trigger → 上次看到的 Time 对象身份)。用于判定对象是否被替换。 */
    private static final Map<UUID, IdentityHashMap<String, Object>> LAST_TIME = new HashMap<>();
    /** uuid → (trigger → 上次看到的 tickCount)。 */
    private static final Map<UUID, Map<String, Integer>> LAST_TICK = new HashMap<>();
    /** 已完成基线（首次快照不记账）的 maid。 */
    private static final Set<UUID> BASELINED = new HashSet<>();
    /** 每个维度上次采样的游戏 tick（各维度共用同一游戏时间，所以分开记）。 */
    private static final Map<ServerLevel, Long> LAST_SAMPLE_TICK = new java.util.WeakHashMap<>();

    private static void init() {
        if (inited) return;
        // Marking inited first means any later call returns at once, even after an exception left
        // available false.
        inited = true;
        try {
            Class<?> favClass = FavorabilityManager.class;
            // Scanning declared fields by name means a missing field gives a null counterField and
            // a logged downgrade instead of a NoSuchFieldException.
            for (Field f : favClass.getDeclaredFields()) {
                if ("counter".equals(f.getName())) {
                    counterField = f;
                    break;
                }
            }
            if (counterField == null) {
                LoserMaster.log("羁绊：未找到 FavorabilityManager.counter 字段，好感采样降级（羁绊值不会从原版来源增长）");
                return;
            }
            counterField.setAccessible(true);
            // The nested Time class is loaded by its binary name with '$'. getMethod only finds
            // public methods.
            Class<?> timeClass = Class.forName(
                    "com.github.tartaricacid.touhoulittlemaid.entity.favorability.FavorabilityManager$Time");
            getTickCount = timeClass.getMethod("getTickCount");
            available = true;
            LoserMaster.log("羁绊：好感来源反射采样就绪（counter / Time.getTickCount）。");
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：反射初始化失败，采样降级", t);
        }
    }

    /** 采样是否可用（反射成功）。 */
    public static boolean isAvailable() {
        // Every caller that checks availability also triggers the one-time reflective setup.
        init();
        return available;
    }

    /** 登记一个采样目标。幂等，永不抛异常。 */
    public static void track(EntityMaid maid) {
        try {
            if (maid == null) return;
            UUID id = maid.m_20148_();
            if (!TRACKED.contains(id)) {
                TRACKED.add(id);
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：登记采样目标失败（已忽略）", t);
        }
    }

    /** 是否已记录为采样目标。永不抛异常。 */
    public static boolean isTracked(EntityMaid maid) {
        try {
            return maid != null && TRACKED.contains(maid.m_20148_());
        } catch (Throwable t) {
            return false;
        }
    }

    /** 已记录的采样目标数。 */
    public static int trackedCount() {
        return TRACKED.size();
    }

    /** 返回已记录采样目标 UUID 的快照。 */
    public static List<UUID> trackedIds() {
        return new ArrayList<>(TRACKED);
    }

    /**
     * Drops every per-maid snapshot together with the registration. LAST_SAMPLE_TICK is per level
     * and is left alone.
     */
    public static void forget(UUID id) {
        if (id == null) return;
        try {
            TRACKED.remove(id);
            LAST_TIME.remove(id);
            LAST_TICK.remove(id);
            BASELINED.remove(id);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Also clears the per-level throttle, so the next tick in every level samples at once.
     * Reflection state is kept.
     */
    public static void clear() {
        TRACKED.clear();
        LAST_TIME.clear();
        LAST_TICK.clear();
        BASELINED.clear();
        LAST_SAMPLE_TICK.clear();
    }

    /**
     * 每个维度每 20 tick 最多采样一次；对该维度里每只被跟踪女仆检测来源变化并折算羁绊。
     * 永不抛异常。
     */
    public static void tick(ServerLevel serverLevel, long gameTick) {
        try {
            if (serverLevel == null) return;
            if (!isAvailable()) return;
            Long last = LAST_SAMPLE_TICK.get(serverLevel);
            if (last != null && gameTick - last < SAMPLE_INTERVAL_TICKS) {
                return;
            }
            // The sample time is recorded before the empty check, so the throttle advances even
            // when nothing is tracked.
            LAST_SAMPLE_TICK.put(serverLevel, gameTick);
            if (TRACKED.isEmpty()) return;

            // Iterates a copy so that track or forget calls made during the loop cannot disturb
            // the iteration.
            for (UUID id : new ArrayList<>(TRACKED)) {
                Entity e = serverLevel.m_8791_(id);
                if (!(e instanceof EntityMaid maid)) {
                    // If the entity is loaded in another level, its snapshot is left for that
                    // level's sampling. Otherwise the snapshot and baseline are dropped, so the
                    // first sample after it reloads is a fresh baseline. Counter changes made
                    // while it was away are not credited.
                    if (loadedElsewhere(serverLevel, id)) continue; // 在别的维度：快照留给那边采样
                    BASELINED.remove(id);
                    LAST_TIME.remove(id);
                    LAST_TICK.remove(id);
                    continue; // 未加载：丢弃快照，保留登记
                }
                Map<String, Integer> deltas = sampleAndDetectChanges(maid);
                if (!deltas.isEmpty()) {
                    onSourceTriggered(maid, deltas);
                }
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：好感采样出错（已忽略）", t);
        }
    }

    /** 该实体是否已加载在另一个维度里。 */
    private static boolean loadedElsewhere(ServerLevel here, UUID id) {
        // With no current server, the entity is treated as not loaded anywhere, and the caller
        // drops its snapshot.
        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        if (server == null) return false;
        for (ServerLevel other : server.m_129785_()) {
            if (other != here && other.m_8791_(id) != null) return true;
        }
        return false;
    }

    /**
     * 读取 maid.favorabilityManager.counter，返回本次检测到变化的来源 key 及其 tick 增量。
     *
     * <p>首次快照只记基线，不返回任何来源。之后某个 key 满足以下任一条件即计入：
     * - 上次未见过该 key；
     * - {@code Time} 对象身份变了；
     * - tick 比上次大；
     * - 上次 tick 为 0，本次 &gt; 0。
     * 增量为：没有上次 tick 时取本次 tick，否则取 max(0, 本次 - 上次)。
     */
    public static Map<String, Integer> sampleAndDetectChanges(EntityMaid maid) {
        Map<String, Integer> out = new HashMap<>();
        if (!isAvailable() || maid == null) return out;
        try {
            UUID id = maid.m_20148_();
            // Reads the private counter from this maid's manager. Anything other than a Map
            // returns no changes and does not mark the baseline.
            Object ctr = counterField.get(maid.getFavorabilityManager());
            if (!(ctr instanceof Map)) return out;
            Map<?, ?> counter = (Map<?, ?>) ctr;

            // Snapshot maps are created on first use. Entries persist until forget, clear, or the
            // maid is found unloaded.
            IdentityHashMap<String, Object> prevT =
                    LAST_TIME.computeIfAbsent(id, k -> new IdentityHashMap<>());
            Map<String, Integer> prevC =
                    LAST_TICK.computeIfAbsent(id, k -> new HashMap<>());
            boolean baselined = BASELINED.contains(id);

            // Iterates a copy of the key set so the reflective calls below run against a fixed set
            // of keys.
            for (Object keyObj : new HashSet<>(counter.keySet())) {
                String key = String.valueOf(keyObj);
                Object timeObj = counter.get(keyObj);
                // Null entries are skipped and leave the stored snapshot for that key untouched.
                if (timeObj == null) continue;
                int tick = 0;
                Object tick0 = getTickCount.invoke(timeObj);
                // A non-Integer result leaves tick at 0.
                if (tick0 instanceof Integer) tick = (Integer) tick0;

                Object prevObj = prevT.get(key);
                Integer prevTick = prevC.get(key);

                // Examples: prev 40 and now 60 gives grew with delta 20. A new object at tick 5
                // replacing one seen at 60 gives replaced, and the key is reported with delta
                // max(0, 5 - 60) = 0. Prev 0 and now 30 gives delta 30. An unseen key reports its
                // full tick.
                boolean newKey = prevObj == null;
                boolean replaced = prevObj != null && prevObj != timeObj;
                boolean grew = prevTick != null && tick > prevTick;
                // 上次 tick 为 0、本次 > 0
                boolean resetGrew = prevTick != null && prevTick == 0 && tick > 0;
                // 仅在已记完基线后才计入：首次快照的既有值不算来源。
                if (baselined && (newKey || replaced || grew || resetGrew)) {
                    int delta;
                    if (prevTick == null) {
                        delta = tick;          // 无上次记录，计本次 tick
                    } else if (resetGrew) {
                        delta = tick;          // 上次为 0，增量即本次 tick
                    } else {
                        delta = Math.max(0, tick - prevTick); // 只取正增长
                    }
                    out.put(key, delta);
                }

                // 记下本次观测，供下个采样点比较
                prevT.put(key, timeObj);
                // The snapshot is updated for every key, including during the baseline pass, so
                // the next sample compares against this one.
                prevC.put(key, tick);
            }
            // Runs only after the loop finishes. An exception midway leaves the maid un-baselined,
            // so the next sample is again a baseline.
            BASELINED.add(id); // 首次快照已记完基线（即便为空），此后才计增量
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：读取 counter 失败（已忽略）", t);
        }
        return out;
    }

    // 触发源 key → 羁绊点映射，未识别的 key 回退 +1。
    private static final Map<String, Integer> SOURCE_POINTS = new HashMap<>();
    /** 未识别来源 key 的羁绊点。 */
    private static final int UNKNOWN_SOURCE_POINTS = 1;
    static {
        // 日常来源
        SOURCE_POINTS.put("HomeMeal", 1);
        // Points are fixed per key and counted once per sample in which the key triggers,
        // regardless of the tick delta.
        SOURCE_POINTS.put("WorkMeal", 1);
        SOURCE_POINTS.put("StealEdibleBlock", 1);
        SOURCE_POINTS.put("BookShelf", 2);
        SOURCE_POINTS.put("Computer", 2);
        SOURCE_POINTS.put("Keyboard", 2);
        SOURCE_POINTS.put("Gomoku", 2);
        SOURCE_POINTS.put("Sleep", 2);
        SOURCE_POINTS.put("OnHomeMeal", 1);
        // 棋类胜利
        SOURCE_POINTS.put("GomokuWin", 8);
        SOURCE_POINTS.put("CChessWin", 4);
        SOURCE_POINTS.put("WChessWin", 4);
        // 死亡 → 负向
        SOURCE_POINTS.put("Death", -2);
    }

    /**
     * 检测到来源触发：按 {@link #SOURCE_POINTS} 为每个触发的 key 计点，合计后加进羁绊并同步。
     *
     * <p>仅当本体好感 ≥ 384 时才计入；取不到好感则跳过。永不抛异常。
     */
    private static void onSourceTriggered(EntityMaid maid, Map<String, Integer> deltas) {
        try {
            if (deltas.isEmpty()) return;
            int favorability;
            try {
                favorability = maid.getFavorability();
            } catch (Throwable t) {
                return; // 取不到好感就不加
            }
            // Bond points accrue only once favorability has reached
            // BondCapability.FAVORABILITY_MAX.
            if (favorability < BondCapability.FAVORABILITY_MAX) {
                return;
            }
            int delta = 0;
            StringBuilder sb = new StringBuilder();
            // Example: {GomokuWin, Unknown} gives 8 + 1 = 9 and logs "GomokuWin+8, Unknown+1".
            // {Sleep, Death} gives 2 - 2 = 0 and returns below with no change or log.
            for (String k : deltas.keySet()) {
                int pts;
                Integer mapped = SOURCE_POINTS.get(k);
                pts = (mapped != null) ? mapped : UNKNOWN_SOURCE_POINTS;
                delta += pts;
                if (sb.length() > 0) sb.append(", ");
                // A '+' is added only for non-negative points, because negative values already
                // print their own minus sign.
                sb.append(k).append(pts >= 0 ? "+" : "").append(pts);
            }
            if (delta == 0) return;
            // Points are read before and after the add for the log line. The after value is what
            // gets synced.
            int before = BondCapability.getPointsSafe(maid);
            BondCapability.addPoints(maid, delta);
            int after = BondCapability.getPointsSafe(maid);
            LoserMaster.log("羁绊来源[本体好感]：" + maid.m_7755_().getString()
                    + " " + sb + " → 羁绊 " + before + " → " + after);
            try {
                // A failed or missing sync is ignored, and the points already added stay.
                BondCapability.IBond bond = BondCapability.get(maid);
                if (bond != null) {
                    BondNetwork.sync(maid, after, bond.getAbsorb(), bond.getAbsorbCooldownEnd());
                }
            } catch (Throwable ignore) { }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：记录/折算来源触发失败（已忽略）", t);
        }
    }

    /**
     * 计算 current + added 超出 384 的溢出量；未超出返回 0。
     */
    public static int overflowOf(int current, int added) {
        // Example: current 380 and added 10 give 390, so the overflow is 6. A sum of exactly 384
        // or less gives 0.
        int next = current + added;
        if (next <= BondCapability.FAVORABILITY_MAX) {
            return 0;
        }
        return next - BondCapability.FAVORABILITY_MAX;
    }

    public static boolean isTrackable(LivingEntity e) {
        return e instanceof EntityMaid;
    }
}
