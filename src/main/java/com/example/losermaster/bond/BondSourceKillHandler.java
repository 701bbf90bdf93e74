/*
 * Awards bond points to maids for hostile kills by tracking how much damage each player or maid
 * dealt to each victim, then settling once the victim dies. Damage events fill RECORDS, keyed by
 * entity id. The death event removes the victim's record and hands it to settle. settle rewards
 * every participating maid by rounded max health for big enemies, or the top-damage maids one
 * point each for ordinary ones; when no maid took part but the killing player did, it rewards that
 * player's nearby maids instead. giveKillPoints enforces a per-maid daily cap on ordinary kills
 * through MAID_DAILY, and leave events prune both maps.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterConfig;
import com.github.tartaricacid.touhoulittlemaid.entity.misc.DefaultMonsterType;
import com.github.tartaricacid.touhoulittlemaid.entity.misc.MonsterType;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * All state is static, so every registered instance of this subscriber shares the same two tables.
 */
public class BondSourceKillHandler {

    /** 每 24000 tick 为一日。 */
    private static final long TICKS_PER_DAY = 24000L;

    /** 日状态里"尚无日戳"的标记。 */
    private static final int NO_DAY = Integer.MIN_VALUE;

    /** 记录的受害者数超过此值时，清理陈旧记录，防止长时间运行堆积内存。 */
    private static final int VICTIM_TABLE_LIMIT = 512;

    /** 受害者超过这么长时间没再受伤、也没死，就视为孤儿记录清掉。 */
    private static final long STALE_TICKS = 6000L; // 5 分钟

    /** 每只"受过伤"的敌人：累计伤害按 UUID 归因，外加最后一次受伤的时间戳。 */
    private static final class DamageRecord {
        /**
         * Summed damage per attacker UUID; keys are only player or maid UUIDs, because
         * attackerUuid returns null for anything else.
         */
        final Map<UUID, Float> byAttacker = new HashMap<>();
        /**
         * Tick value from m_46467_ at the latest recorded hit; evictStale measures a record's age
         * against it.
         */
        long lastTouch;
    }

    /** 受害者实体 id -> 受害记录。死亡/离开世界即清除，只存 id，不持有实体。 */
    private static final Map<Integer, DamageRecord> RECORDS = new HashMap<>();

    /** 女仆 UUID -> [当日日期, 当日已累计点数]。 */
    private static final Map<UUID, int[]> MAID_DAILY = new HashMap<>();

    // ---------------------------------------------------------------------
    // 事件一：每次敌对实体受伤，把伤害按 UUID 归因
    // ---------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        // Runs at LOWEST priority, so the amount read here is what remains after higher-priority
        // listeners have run; every failure is logged and swallowed.
        try {
            if (event == null) {
                return;
            }
            LivingEntity victim = event.getEntity();
            if (victim == null || victim.m_9236_() == null || victim.m_9236_().f_46443_) {
                return; // 仅服务端
            }
            if (!isHostile(victim)) {
                return; // 只关心敌对生物
            }
            DamageSource src = event.getSource();
            if (src == null) {
                return;
            }
            float amount = event.getAmount();
            // Zero or negative hits are skipped, so no attacker gets an entry worth nothing.
            if (amount <= 0f) {
                return;
            }
            UUID att = attackerUuid(src);
            if (att == null) {
                return; // 既不是玩家也不是女仆：并肩不归因
            }

            // Records are keyed by the int from m_19879_, so no entity reference is held.
            int id = victim.m_19879_();
            DamageRecord rec = RECORDS.get(id);
            if (rec == null) {
                rec = new DamageRecord();
                RECORDS.put(id, rec);
            }
            rec.lastTouch = victim.m_9236_().m_46467_();
            Float prev = rec.byAttacker.get(att);
            // Accumulates per attacker: two hits of 4 and 6 from the same maid leave 10 under her
            // UUID.
            rec.byAttacker.put(att, (prev == null ? 0f : prev) + amount);

            // Eviction runs only once the table exceeds 512 victims; the record just touched has
            // age zero and always survives.
            if (RECORDS.size() > VICTIM_TABLE_LIMIT) {
                evictStale(rec.lastTouch);
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[并肩]：记录伤害失败（已忽略）", t);
        }
    }

    // ---------------------------------------------------------------------
    // 事件二：敌对生物死亡 —— 统一结算
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // 先记住受害者 id，每一条 return/catch 路径都保证清理自己的记录
        int id = Integer.MIN_VALUE;
        try {
            if (event == null) {
                return;
            }
            LivingEntity victim = event.getEntity();
            if (victim == null || victim.m_9236_() == null || victim.m_9236_().f_46443_) {
                return; // 仅服务端
            }
            id = victim.m_19879_();
            // Removing before the hostility check means the record is discarded even when the
            // victim earns no points.
            DamageRecord rec = RECORDS.remove(id);
            if (rec == null) {
                return; // 没有归因记录的一律不计点
            }
            if (!isHostile(victim)) {
                return;
            }
            settle(victim, rec, event.getSource());
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[并肩]：结算击杀失败（已忽略）", t);
        } finally {
            // The finally block repeats the removal, so a throw anywhere after the id is known
            // still leaves no entry; removing an absent key is harmless.
            if (id != Integer.MIN_VALUE) {
                try {
                    RECORDS.remove(id);
                } catch (Throwable ignored) {
                    // 清理本身绝不外抛
                }
            }
        }
    }

    // ---------------------------------------------------------------------
    // 事件三：实体离开世界时清理记录；女仆离开时一并遗忘其每日状态
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        try {
            if (event == null || event.getEntity() == null) {
                return;
            }
            // Any entity leaving drops its victim record, which covers victims that vanish without
            // a death event.
            RECORDS.remove(event.getEntity().m_19879_());
            if (event.getEntity() instanceof EntityMaid) {
                // A maid that leaves and later returns starts with a fresh daily count.
                forget(event.getEntity().m_20148_());
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[并肩]：清理归因表失败（已忽略）", t);
        }
    }

    // ---------------------------------------------------------------------
    // 结算
    // ---------------------------------------------------------------------

    private static void settle(LivingEntity victim, DamageRecord rec, DamageSource src) {
        // When m_9236_ is not a ServerLevel, level is null, participants stay empty and
        // fromNonMaid stays false, so nothing is awarded.
        ServerLevel level = victim.m_9236_() instanceof ServerLevel
                ? (ServerLevel) victim.m_9236_() : null;

        // 收集参与伤害的女仆实体；同时记下击杀的玩家是否也在伤害记录里。
        List<EntityMaid> maids = new ArrayList<>();
        boolean fromNonMaid = false;
        // Computed before the loop because it decides whether a non-maid attacker counts as the
        // killing player.
        UUID playerAtt = playerKillerUuid(src, victim); // 击杀者若是玩家则为其 UUID
        try {
            if (level != null) {
                // Each recorded UUID is resolved through m_8791_; a UUID that resolves to no
                // entity is skipped, so a maid not found here earns nothing.
                for (UUID u : new ArrayList<>(rec.byAttacker.keySet())) {
                    Entity e = level.m_8791_(u);
                    if (e instanceof EntityMaid) {
                        maids.add((EntityMaid) e);
                    } else if (playerAtt != null && playerAtt.equals(u)) {
                        fromNonMaid = true;
                    }
                }
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[并肩]：解析参与者失败（已忽略）", t);
        }

        // 大小分界：以【最大生命】为准——四舍五入到整十；达阈值视为大型敌人。
        // 血量越大给的点越多（整十数 ÷ 10，至少 1）：10hp 给 1、50hp 给 5、120hp 给 12……
        float maxHp = victim.m_21233_();
        // Example: max health 45 rounds to 50, giving 5 points; max health 4 rounds to 0, and
        // Math.max lifts that to 1.
        int maxHpRounded = roundToTen(maxHp);
        int hpPoints = Math.max(1, maxHpRounded / 10);
        int threshold = LoserMasterConfig.bondBigEnemyHp;
        if (threshold < 0) {
            threshold = 0;
        }
        // A negative configured threshold is clamped to 0, which makes every victim big.
        boolean big = maxHpRounded >= threshold;

        String victimName = nameOf(victim);
        LoserMaster.log("羁绊来源[并肩]：击杀 " + victimName
                + "（最大生命 " + maxHp + " → " + (big ? "大型敌人" : "普通怪") + "），参与女仆 "
                + maids.size() + " 只。");

        if (!maids.isEmpty()) {
            if (big) {
                // 大型敌人：每只参与女仆按其【最大生命】发分（整十数 ÷ 10），且不占普通怪每日上限
                for (EntityMaid m : maids) {
                    giveKillPoints(m, hpPoints, false, "并肩·大型");
                }
            } else {
                // 普通怪：本次造成伤害最高者独得——平手的多只都点；同时受每日上限约束
                float max = 0f;
                for (UUID u : new ArrayList<>(rec.byAttacker.keySet())) {
                    Float f = rec.byAttacker.get(u);
                    if (f != null && f > max) {
                        max = f;
                    }
                }
                for (EntityMaid m : maids) {
                    Float d = rec.byAttacker.get(m.m_20148_());
                    // !(d < max) accepts equality, so maids tied at the top each get a point: with
                    // damage 8, 8 and 5, both eights score.
                    if (d != null && !(d < max)) {
                        giveKillPoints(m, 1, true, "并肩·普通");
                    }
                }
            }
            // Returning here means the owner-kill fallback applies only when no maid resolved at
            // all.
            return;
        }

        // 没有女仆参与，但击杀的玩家自己打过这只怪：该玩家附近（bondKillRadius 内）名下的女仆
        // 按同样的大小规则计点。
        if (fromNonMaid) {
            // Uses the same size rule as above, but the rewarded maids are found near the killing
            // player rather than among the attackers.
            for (EntityMaid m : ownerMaidsNear(victim, playerAtt)) {
                if (big) {
                    giveKillPoints(m, hpPoints, false, "并肩·大型(主人击杀)");
                } else {
                    giveKillPoints(m, 1, true, "并肩·普通(主人击杀)");
                }
            }
            return;
        }

        // 其余来源：不计。
        LoserMaster.log("羁绊来源[并肩]：" + victimName + " 由非玩家/非女仆的来源击杀，不计点数。");
    }

    // ---------------------------------------------------------------------
    // 每日上限 + 加点
    // ---------------------------------------------------------------------

    /**
     * 给某只女仆加并肩点数，先过每日上限（仅 countsToDaily）。
     * @return 是否实际加到了点
     */
    private static boolean giveKillPoints(EntityMaid maid, int amount,
            boolean countsToDaily, String tag) {
        try {
            if (maid == null || amount <= 0) {
                return false;
            }
            // day stays -1 when the tick cannot be read, and the rollover check below then skips
            // the reset.
            long day = -1L;
            try {
                day = maid.m_9236_().m_46467_() / TICKS_PER_DAY;
            } catch (Throwable ignored) {
                // 取不到世界时间就不做日重置
            }
            int[] daily = dailyState(maid.m_20148_());
            int cap = LoserMasterConfig.bondKillDailyCap;
            if (countsToDaily) {
                // 跨日则清零
                if (day >= 0 && daily[0] != (int) day) {
                    daily[0] = (int) day;
                    daily[1] = 0;
                }
                // A cap of 0 or less disables the limit, and a state still marked NO_DAY counts as
                // 0 used; with cap 3, the fourth ordinary award on one day is refused.
                if (cap > 0 && (daily[0] == NO_DAY ? 0 : daily[1]) >= cap) {
                    LoserMaster.log("羁绊来源[并肩]：" + nameOf(maid)
                            + " 今日普通怪点数已达上限 " + cap + "/" + cap + "，本次不再计入。");
                    return false;
                }
            }
            int beforeFavor = -1;
            try {
                beforeFavor = maid.getFavorability();
            } catch (Throwable ignored) {
                // 取不到就记为 -1
            }
            // Points are read before and after the award, so the log and the sync can tell whether
            // the award raised bond points or went elsewhere.
            int beforePts = BondCapability.getPointsSafe(maid);
            boolean progressed = BondCapability.addBondOrFavor(maid, amount);
            int afterPts = BondCapability.getPointsSafe(maid);
            boolean toBond = afterPts > beforePts;
            // The count grows only when addBondOrFavor reports progress, so awards that make no
            // progress do not use up the cap.
            if (countsToDaily && progressed) {
                daily[0] = (int) day;
                daily[1]++;
            }
            if (!progressed) {
                return false;
            }
            String where = toBond
                    ? "（计入羁绊值 " + beforePts + " → " + afterPts + "）"
                    : "（好感度未满，计入好感度，原 " + beforeFavor + "）";
            LoserMaster.log("羁绊来源[" + tag + "]：" + nameOf(maid) + " +" + amount + where
                    + (countsToDaily ? "，今日普通怪 " + daily[1] + "/" + cap : "（大型敌人不占每日上限）"));

            // 羁绊值确实涨了：同步给客户端。
            if (toBond) {
                BondCapability.IBond bond = BondCapability.get(maid);
                if (bond != null) {
                    BondNetwork.sync(maid, afterPts, bond.getAbsorb(), bond.getAbsorbCooldownEnd());
                }
            }
            return true;
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[并肩]：加点失败（已忽略）", t);
            return false;
        }
    }

    // ---------------------------------------------------------------------
    // 判定 / 归因 / 查询
    // ---------------------------------------------------------------------

    /**
     * 敌对性：MonsterType 判定，并加"动物永远非敌"硬否决。
     * 无 MonsterType 映射的实体一律判非敌。
     */
    private static boolean isHostile(LivingEntity e) {
        try {
            if (e == null) {
                return false;
            }
            // Animal subclasses are rejected before the MonsterType lookup, whatever type they
            // would map to.
            if (e instanceof Animal) {
                return false; // 动物不计入并肩
            }
            MonsterType type = DefaultMonsterType.getMonsterType(e);
            if (type == null) {
                return false; // 未映射=不算敌
            }
            // Any mapped type other than FRIENDLY counts as hostile.
            return type != MonsterType.FRIENDLY;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 把伤害源归因到一名【女仆或玩家】。其余（环境/溺水/其他生物等）一律 null。
     */
    private static UUID attackerUuid(DamageSource src) {
        // Checks the m_7639_ entity first; if that is neither a maid nor a player, it falls back
        // to the owner of a Projectile taken from m_7640_.
        try {
            Entity a = src.m_7639_();
            if (a != null) {
                if (a instanceof EntityMaid) {
                    return a.m_20148_();
                }
                if (a instanceof Player) {
                    return a.m_20148_();
                }
            }
            // 远程/投掷物：归因到其所有者（只认玩家与女仆）
            Entity proj = src.m_7640_();
            if (proj instanceof Projectile) {
                Entity owner = ((Projectile) proj).m_19749_();
                if (owner != null && (owner instanceof Player || owner instanceof EntityMaid)) {
                    return owner.m_20148_();
                }
            }
            return null;
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[并肩]：伤害归因失败（已忽略）", t);
            return null;
        }
    }

    /**
     * 击杀者若是玩家（直接击杀或其投掷物），回传其 UUID；
     * 否则看受害者的 m_21214_ 实体，仅当其为在线玩家时回传其 UUID；都不是则 null。
     */
    private static UUID playerKillerUuid(DamageSource src, LivingEntity victim) {
        // Unlike attackerUuid, only players count here; a maid killer yields null unless the
        // m_21214_ fallback finds an online player.
        try {
            if (src != null) {
                Entity a = src.m_7639_();
                if (a instanceof Player) {
                    return a.m_20148_(); // 玩家直接击杀
                }
                Entity proj = src.m_7640_();
                if (proj instanceof Projectile) {
                    Entity owner = ((Projectile) proj).m_19749_();
                    if (owner instanceof Player) {
                        return owner.m_20148_(); // —— 或掷出
                    }
                }
            }
            if (victim == null) {
                return null;
            }
            return onlinePlayerUuid(victim.m_21214_());
        } catch (Throwable t) {
            return null;
        }
    }

    /** 该实体的 UUID 若对应本服当前在线的玩家，回传其 UUID；否则 null。 */
    private static UUID onlinePlayerUuid(Entity who) {
        try {
            if (who == null) {
                return null;
            }
            MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
            if (srv == null) {
                return null;
            }
            UUID id = who.m_20148_();
            // Membership is checked through the m_6846_ lookup on the current server, so an entity
            // not listed there yields null.
            return id != null && srv.m_6846_().m_11259_(id) != null ? id : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** 主人（按 UUID 取实体）周围 bondKillRadius（限 0~64）球形范围内、主人为该 UUID 的女仆。 */
    private static List<EntityMaid> ownerMaidsNear(LivingEntity victim, UUID ownerUuid) {
        List<EntityMaid> result = new ArrayList<>();
        try {
            // Returns an empty list for a null owner UUID, a level that is not a ServerLevel, or
            // an owner that m_8791_ cannot find.
            if (ownerUuid == null || !(victim.m_9236_() instanceof ServerLevel)) {
                return result;
            }
            ServerLevel level = (ServerLevel) victim.m_9236_();
            Entity owner = level.m_8791_(ownerUuid);
            if (owner == null) {
                return result;
            }
            double radius = LoserMasterConfig.bondKillRadius;
            if (radius < 0.0) {
                radius = 0.0;
            }
            if (radius > 64.0) {
                radius = 64.0;
            }
            // The box is only a pre-filter; the squared-distance test below trims its corners to a
            // sphere. With radius 8, a maid at offset (6, 6, 0) is inside the box, but 72 > 64
            // excludes her.
            AABB box = new AABB(owner.m_20185_() - radius, owner.m_20186_() - radius, owner.m_20189_() - radius,
                    owner.m_20185_() + radius, owner.m_20186_() + radius, owner.m_20189_() + radius);
            for (EntityMaid m : level.m_45976_(EntityMaid.class, box)) {
                // Only maids whose m_21805_ equals the killer's UUID qualify.
                if (m != null && m.m_21805_() != null && ownerUuid.equals(m.m_21805_())) {
                    double dx = m.m_20185_() - owner.m_20185_();
                    double dy = m.m_20186_() - owner.m_20186_();
                    double dz = m.m_20189_() - owner.m_20189_();
                    if (dx * dx + dy * dy + dz * dz <= radius * radius) {
                        result.add(m);
                    }
                }
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[并肩]：查找主人附近的女仆失败（已忽略）", t);
        }
        return result;
    }

    /** 日状态：[日期, 已计数]。跨日时由 giveKillPoints 清零。NO_DAY 表示尚无日戳。 */
    private static int[] dailyState(UUID maidUuid) {
        // Creates the entry on first use; giveKillPoints mutates the returned array in place, so
        // nothing needs to be put back.
        int[] d = MAID_DAILY.get(maidUuid);
        if (d == null) {
            d = new int[]{NO_DAY, 0};
            MAID_DAILY.put(maidUuid, d);
        }
        return d;
    }

    private static int roundToTen(float hp) {
        if (hp <= 0f) {
            return 0;
        }
        // Math.round rounds halves up: 95 becomes 100, and 94 becomes 90.
        return (Math.round(hp / 10f)) * 10;
    }

    private static String nameOf(Entity e) {
        try {
            // Falls back to "?" on a null entity or on any failure while reading the name.
            return e == null ? "?" : e.m_7755_().getString();
        } catch (Throwable t) {
            return "?";
        }
    }

    private static String nameOf(EntityMaid m) {
        if (m == null) {
            return "女仆";
        }
        // Reuses the Entity overload and swaps its "?" fallback for a maid label in logs.
        String s = nameOf((Entity) m);
        return "?".equals(s) ? "女仆" : s;
    }

    /** 清理超时未活动的记录，防泄漏与过期归因残留。 */
    private static void evictStale(long nowTick) {
        try {
            List<Integer> drop = new ArrayList<>();
            for (Integer k : new ArrayList<>(RECORDS.keySet())) {
                DamageRecord r = RECORDS.get(k);
                // Example: at tick 10000, a record last touched at 3000 is 7000 ticks old, which
                // is over 6000, so it is dropped.
                if (r == null || nowTick - r.lastTouch > STALE_TICKS) {
                    drop.add(k);
                }
            }
            for (Integer k : drop) {
                RECORDS.remove(k);
            }
            if (!drop.isEmpty()) {
                LoserMaster.log("羁绊来源[并肩]：清理了 " + drop.size() + " 条陈旧伤害记录。");
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[并肩]：清理陈旧记录失败（已忽略）", t);
        }
    }

    /**
     * 女仆离开世界时遗忘该 UUID，避免每日上限 Map 只增不减（由 EntityLeaveLevelEvent 顺带调用）。
     */
    public static void forget(UUID maidUuid) {
        try {
            if (maidUuid == null) {
                return;
            }
            MAID_DAILY.remove(maidUuid);
        } catch (Throwable ignored) {
            // 清理绝不外抛
        }
    }

    /** 诊断 getter：当前正在追踪受伤的受害者数。 */
    public static int trackedVictims() {
        return RECORDS.size();
    }

    /** 诊断 getter：当前有每日上限记录的女仆数。 */
    public static int trackedMaids() {
        return MAID_DAILY.size();
    }
}
