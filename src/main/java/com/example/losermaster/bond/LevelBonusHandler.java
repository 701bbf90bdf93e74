/*
 * Applies bond-level bonuses to maids on the server, once every 20 game ticks per dimension. A
 * maid tick event triggers sweep, which gathers maids from the tracker plus any near online
 * players. applyLevelBonuses then rebuilds attribute modifiers, out-of-combat healing and the
 * level-four absorb layer from each maid's bond points, and the result is synced to the client.
 * Owner luck, BondSourceCompany and shared resistance are refreshed after that. Static maps keep
 * per-maid state and record which owners currently hold a luck or resistance bonus from this
 * class, so that only those are later removed.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterConfig;
import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 等级效果调度器：每 20 tick 扫描一次女仆，按羁绊等级应用对应的属性修饰符与周期效果，
 * 并为四级维护「伤害吸收层」。
 *
 * <ul>
 *   <li>二级：脱战达到 {@link LoserMasterConfig#bondRegenOutOfCombatSeconds 配置秒数} 后周期回血。</li>
 *   <li>三级：击退抗性属性修饰。</li>
 *   <li>四级：用 capability 计数器维护吸收层，剩余低于阈值时进入冷却；
 *       攻击速度 +20%（乘法）仅进入四级时应用一次。</li>
 * </ul>
 *
 * 等级变化时经 {@link BondAdvancements#onBondLevelChanged} 通知进度处理。
 */
public class LevelBonusHandler {

    /**
     * Fixed modifier UUIDs let BonusHelper find, replace or remove the same modifier on every
     * sweep, so repeated applies do not stack.
     */
    private static final UUID UUID_LUCK_MAID   = UUID.fromString("6b1f0a1e-0001-4a01-9a01-10e5e0d0a001");
    private static final UUID UUID_LUCK_OWNER  = UUID.fromString("6b1f0a1e-0002-4a01-9a01-10e5e0d0a002");
    private static final UUID UUID_KNOCKBACK   = UUID.fromString("6b1f0a1e-0003-4a01-9a01-10e5e0d0a003");
    private static final UUID UUID_ATTACK_SPEED= UUID.fromString("6b1f0a1e-0004-4a01-9a01-10e5e0d0a004");

    private static final String MODIFIER_NAME = "loser_master:bond";
    /**
     * Covers only the three modifiers placed on maids; the owner luck UUID and the resistance UUID
     * are not in this list.
     */
    private static final List<UUID> BOND_MAID_UUIDS = List.of(UUID_LUCK_MAID, UUID_KNOCKBACK, UUID_ATTACK_SPEED);

    /** 判断一个修饰符 UUID 是否属于本模组给女仆挂的羁绊修饰符。 */
    public static boolean isBondModifier(UUID uuid) {
        // A null UUID returns false instead of being passed to contains.
        return uuid != null && BOND_MAID_UUIDS.contains(uuid);
    }
    /** 女仆幸运加成：+2 幸运。 */
    private static final double LUCK_BONUS = 2.0;
    /** 主人获得幸运加成的判定半径（格）。 */
    private static final double OWNER_LUCK_RADIUS = 10.0;

    // ===== 一级「共享抗性」常量 =====
    private static final UUID UUID_OWNER_RESISTANCE = UUID.fromString("6b1f0a1e-0001-4a01-9a01-10e5e0d0a005");
    /** 共享抗性的持续时间（tick）=30s。 */
    private static final int SHARED_RESISTANCE_TICKS = 600;
    /** 剩余时长低于此（≈5s）才覆盖刷新，避免反复更新。 */
    private static final int SHARED_RESISTANCE_REFRESH_BELOW = 100;
    /** 一级抗性放大值：0 = 抗性 I。 */
    private static final int RESISTANCE_AMPLIFIER = 0;

    // ===== 二级回血实现常量 =====
    /** 效果刷新周期（tick）=10s。 */
    private static final int EFFECT_REFRESH_TICKS = 200;
    /** 回血周期（tick）=5s。 */
    private static final int REGEN_INTERVAL_TICKS = 100;
    /** 每次回血点数。 */
    private static final float REGEN_AMOUNT = 2.0F;

    // ===== 三级/四级效果常量 =====
    /** 三级击退抗性：满值。 */
    private static final double KNOCKBACK_RESISTANCE_FULL = 1.0;
    /** 四级攻击速度加成（乘法）=20%。 */
    private static final double ATTACK_SPEED_BONUS = 0.2;

    // ===== 静态状态 =====
    /** 每只女仆的跨 tick 状态：等级 + 回血计时 + 进入四级标记。 */
    private static final class MaidState {
        /**
         * -1 is never a real level, so the first applyLevelBonuses call for a maid always counts
         * as a level change and rebuilds its effects.
         */
        int level = -1;
        int regenTimer = 0;
        boolean absorbReady = false;     // 是否已完成四级吸收层初始化
        boolean attackSpeedApplied = false; // 四级攻速修饰是否已应用（仅进入四级时一次）
    }
    /**
     * Keyed by maid UUID and filled lazily by stateOf; entries are removed only through forget.
     */
    private static final Map<UUID, MaidState> STATES = new HashMap<>();
    /** 当前已挂幸运加成的主人 UUID 集合。 */
    private static final Set<UUID> OWNER_LUCK_ACTIVE = new HashSet<>();
    /** 当前挂着本模组共享抗性的主人 UUID 集合（只摘自己给的，不动信标等别处来的抗性）。 */
    private static final Set<UUID> SHARED_RESISTANCE_ACTIVE = new HashSet<>();

    /**
     * 女仆入场时立即纳入追踪表。
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        try {
            // Returns early when the level's f_46443_ flag is set, so tracking happens only on the
            // other side.
            if (event.getLevel() == null || event.getLevel().f_46443_) {
                return;
            }
            if (!(event.getEntity() instanceof EntityMaid maid)) {
                return;
            }
            FavorabilityTracker.track(maid);
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：处理女仆进场失败（已忽略）", e);
        }
    }

    @SubscribeEvent
    public void onMaidTick(MaidTickEvent event) {
        try {
            // The cast on the next line relies on this check, which rejects levels whose f_46443_
            // flag is set.
            if (event.getMaid() == null || event.getMaid().m_9236_().f_46443_) return;
            ServerLevel level = (ServerLevel) event.getMaid().m_9236_();
            long tick = level.m_46467_();
            // Every maid raises this event each tick. This filter cuts the work to one tick in 20,
            // and the per-level check in sweep makes only the first maid of that tick run the
            // scan.
            if (tick % 20 != 0) return; // 每 20 tick 运行一次
            sweep(level, tick);
        } catch (Throwable e) {
            // 异常只记录，不向上抛。
            LoserMaster.logError("羁绊：等级效果刷新出错（已忽略）", e);
        }
    }

    /**
     * 扫描女仆并刷新等级效果：追踪表中的女仆与在线玩家附近的女仆逐只处理，
     * 随后刷新主人幸运、{@link BondSourceCompany} 与共享抗性。
     *
     * <p>同一维度同一 tick 内多次调用只真正执行一次。
     */
    public static void sweep(ServerLevel level, long tick) {
        try {
            if (level == null) return;
            // 同维度同 tick 去重：先到者扫描，后到者跳过整轮 sweep。
            Long last = LAST_SWEEP_TICK.put(level, tick);
            // put stores the current tick before the check, so the first caller in a tick records
            // it and every later caller for the same level and tick returns here. A level with no
            // earlier entry gets null and always runs.
            if (last != null && last == tick) return;
            FavorabilityTracker.tick(level, tick);
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

            // ===== 追踪表中的女仆 =====
            List<EntityMaid> maidsToSweep = new ArrayList<>();
            Set<UUID> seenInSweep = new HashSet<>();
            // Only tracked UUIDs that resolve to an EntityMaid in this level are kept; seenInSweep
            // records them so the player scan below cannot add them twice.
            for (UUID maidUuid : FavorabilityTracker.trackedIds()) {
                Entity e = level.m_8791_(maidUuid);
                if (e instanceof EntityMaid maid) {
                    maidsToSweep.add(maid);
                    seenInSweep.add(maidUuid);
                }
            }
            // 补充扫描：在线玩家周边范围内的女仆。
            try {
                for (ServerPlayer player : server.m_6846_().m_11314_()) {
                    if (player == null) continue;
                    // Box of 128 by 64 by 128 blocks centred on the player: ±64 on the first and
                    // third coordinates and ±32 on the second.
                    AABB playerMaidAABB = new AABB(
                        player.m_20185_() - 64.0, player.m_20186_() - 32.0, player.m_20189_() - 64.0,
                        player.m_20185_() + 64.0, player.m_20186_() + 32.0, player.m_20189_() + 64.0);
                    for (EntityMaid maid : level.m_45976_(EntityMaid.class, playerMaidAABB)) {
                        if (maid == null) continue;
                        // Set.add returns false for a maid that is already collected, which
                        // removes duplicates between the tracker list and overlapping player
                        // boxes.
                        if (seenInSweep.add(maid.m_20148_())) {
                            maidsToSweep.add(maid);
                        }
                    }
                }
            } catch (Throwable scanErr) {
                // 补充扫描失败不影响已收集女仆的处理
            }
            // 逐只处理
            for (EntityMaid maid : maidsToSweep) {
                // Points are read once per maid. The same value sets the level and is sent in the
                // sync, so both agree within one sweep.
                int points = BondCapability.getPointsSafe(maid);
                long absorbCooldownEnd = 0L;
                // Maids found only by the player scan are registered here, so later sweeps and the
                // tracker-only loops in refreshOwnerLuck and refreshSharedResistance will see
                // them.
                FavorabilityTracker.track(maid);
                int bondLevel = BondLevels.levelOf(points);
                // Runs before the capability is read, so the sync below carries the absorb value
                // and cooldown as they stand after this sweep's refill or clamp. A null capability
                // sends 0 and 0.
                applyLevelBonuses(maid, bondLevel, tick);
                // 取吸收/冷却数据一并同步客户端
                BondCapability.IBond cap = BondCapability.get(maid);
                int absorb = 0;
                if (cap != null) { absorb = cap.getAbsorb(); absorbCooldownEnd = cap.getAbsorbCooldownEnd(); }
                BondNetwork.sync(maid, points, absorb, absorbCooldownEnd);
            }

            // ===== 主人幸运 =====
            refreshOwnerLuck(level, server);

            // ===== BondSourceCompany 周期处理 =====
            BondSourceCompany.tick(level, server, tick);

            // ===== 共享抗性 =====
            refreshSharedResistance(level, server, tick);
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：等级效果 sweep 出错（已忽略）", e);
        }
    }

    /**
     * sweep 同 tick 去重状态：按维度记录最近一次进入 sweep 主体的游戏 tick
     * （各维度共用同一游戏时间，只记一个会让后面的维度永远轮不到）。
     * 没记过的维度首轮 sweep 一定执行。
     */
    private static final Map<ServerLevel, Long> LAST_SWEEP_TICK = new java.util.WeakHashMap<>();

    /** 应用（或重建）某只女仆在特定等级下的效果。 */
    private static void applyLevelBonuses(EntityMaid maid, int level, long tick) {
        try {
            MaidState state = stateOf(maid);
            boolean levelChanged = state.level != level;

            if (levelChanged) {
                int oldLevel = state.level;
                LoserMaster.log("羁绊：女仆 " + maid.m_20148_()
                        + " 等级 " + (oldLevel < 0 ? "?" : BondLevels.displayName(oldLevel)) + " → " + BondLevels.displayName(level)
                        + "，重建效果。");
                // The advancement hook runs on every change, including the first fill from -1 and
                // level drops.
                BondAdvancements.onBondLevelChanged(maid, level);
                // 仅升级（而非初始填充 oldLevel<0）时发送升级文案
                if (level > oldLevel && oldLevel >= 0) {
                    // Example: old 1 and new 2 sends the level-two text. Old -1 or any drop sends
                    // nothing.
                    sendLevelUpMessage(maid, level);
                }
                // Every maid modifier and the resistance effect are removed before the steps below
                // add back the ones allowed at the new level.
                clearAllBonuses(maid);
                state.level = level;
                state.regenTimer = 0;
                // Below level four the absorb layer and its cooldown are zeroed, and both flags
                // are cleared so a later return to level four reinitialises the layer and the
                // attack-speed bonus.
                if (level < 4) {
                    // 未达四级：清零吸收层并清除冷却。
                    resetAbsorb(maid, tick, /*clearCooldown=*/true);
                    state.absorbReady = false;
                    state.attackSpeedApplied = false;
                }
            }

            // ---- 每级都维持的属性 ----
            if (level >= 0) {
                // Every real level of 0 or higher keeps +2 luck through the fixed UUID. The -1
                // initial value never reaches this point because levelOf supplies the level.
                BonusHelper.applyModifier(maid, Attributes.f_22286_, UUID_LUCK_MAID, MODIFIER_NAME,
                        LUCK_BONUS, AttributeModifier.Operation.ADDITION);
            }
            // 二级回血：脱战 ≥ 配置秒数后每 100 tick 回复一次。
            if (level >= 2) {
                // f_19797_ minus the larger of the values returned by m_21213_ and m_21215_.
                int ticksSinceHurt = maid.f_19797_ - Math.max(maid.m_21213_(), maid.m_21215_());
                // A negative difference also counts as out of combat. Example:
                // bondRegenOutOfCombatSeconds of 10 needs a difference of 200 or more.
                boolean outOfCombat = ticksSinceHurt < 0 || ticksSinceHurt >= LoserMasterConfig.bondRegenOutOfCombatSeconds * 20;
                if (outOfCombat) {
                    // Adds 20 because this code runs once per 20-tick sweep. Five out-of-combat
                    // sweeps reach 100, heal 2 points and carry any excess over; a hit in between
                    // resets the count to 0.
                    state.regenTimer += 20;
                    if (state.regenTimer >= REGEN_INTERVAL_TICKS) {
                        state.regenTimer -= REGEN_INTERVAL_TICKS;
                        float max = maid.m_21233_();
                        // Healing is skipped at full health, but the timer still drops by 100.
                        if (maid.m_21223_() < max) maid.m_5634_(REGEN_AMOUNT);
                    }
                } else {
                    state.regenTimer = 0; // 非脱战重置计时
                }
            }
            // ---- 三级：击退抗性满值 ----
            if (level >= 3) {
                // Re-applied on each sweep through the fixed UUID, so the value stays at the full
                // 1.0 and is not added twice.
                BonusHelper.applyModifier(maid, Attributes.f_22278_, UUID_KNOCKBACK,
                        MODIFIER_NAME, KNOCKBACK_RESISTANCE_FULL, AttributeModifier.Operation.ADDITION);
            }
            // ---- 四级：攻击速度 +20%（一次性）+ 吸收层初始化 ----
            if (level >= 4) {
                // The flag limits this to one apply per stay at level four and above. It is
                // cleared only when the level falls below four.
                if (!state.attackSpeedApplied) {
                    BonusHelper.applyModifier(maid, Attributes.f_22283_, UUID_ATTACK_SPEED,
                            MODIFIER_NAME, ATTACK_SPEED_BONUS, AttributeModifier.Operation.MULTIPLY_TOTAL);
                    state.attackSpeedApplied = true;
                }
                // The layer starts full (bondAbsorbMax) with no cooldown, and the new values are
                // synced at once. If the capability is missing, absorbReady stays false and the
                // step is retried next sweep.
                if (!state.absorbReady) {
                    int absorbMax = LoserMasterConfig.bondAbsorbMax;
                    BondCapability.IBond cap = BondCapability.get(maid);
                    if (cap != null) {
                        cap.setAbsorb(absorbMax);
                        cap.setAbsorbCooldownEnd(0L);
                        state.absorbReady = true;
                        LoserMaster.log("羁绊：四级伤害吸收层初始化为 " + absorbMax + " 点。");
                        BondNetwork.sync(maid, BondCapability.getPointsSafe(maid), cap.getAbsorb(), cap.getAbsorbCooldownEnd());
                    }
                }
                // 吸收层维护：冷却到期则回满；否则确保不超过上限（不叠加）。
                refreshAbsorb(maid, tick, levelChanged);
            }
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：应用等级效果失败（已忽略）", e);
        }
    }

    /**
     * Replaces every %s in the template with the name. A null template gives an empty string, and
     * a null name leaves the template unchanged.
     */
    private static String fillName(String tpl, String name) {
        try {
            if (tpl == null) {
                return "";
            }
            if (name == null) {
                return tpl;
            }
            return tpl.replace("%s", name);
        } catch (Throwable ignored) {
            return tpl;
        }
    }

    /** 女仆升级时向在线的主人发送文案与效果描述。 */
    private static void sendLevelUpMessage(EntityMaid maid, int level) {
        try {
            List<Player> targets = new ArrayList<>();
            try {
                // Only the maid's owner is a recipient, and only while online according to the
                // server player list; any failure leaves the list empty and sends nothing.
                UUID ownerUuid = maid.m_21805_();
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                if (ownerUuid != null && server != null) {
                    ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
                    if (owner != null) {
                        targets.add(owner);
                    }
                }
            } catch (Throwable ignored) {
            }
            if (targets.isEmpty()) {
                return;
            }

            String maidName = MaidNameHelper.displayName(maid);
            String text;
            String effectDesc;
            // Level 0 or below has no message; any level of 4 or more uses the level-four text.
            if (level <= 0) {
                return;
            } else if (level == 1) {
                text       = fillName("得益于你的长久呵护与陪伴，%s 变得更坚强了——只要你还在她身边。", maidName);
                effectDesc = fillName("%s 达到羁绊一级，当玩家处于女仆十格内时，双方持续获得 抗性提升 效果", maidName);
            } else if (level == 2) {
                text       = fillName("每一次并肩之后，%s 的伤都愈合得更快了。", maidName);
                effectDesc = fillName("%s 达到羁绊二级，获得 生命恢复 效果", maidName);
            } else if (level == 3) {
                text       = fillName("%s 站得比从前更稳了，风也推不动她。", maidName);
                effectDesc = fillName("%s 达到羁绊三级，获得 完全免疫击退 效果", maidName);
            } else {
                text       = fillName("你们之间已经不需要多说什么了。%s 会替你挡下更多。", maidName);
                effectDesc = fillName("%s 达到羁绊四级，获得 伤害吸收 10 点 与 攻击速度 +20% 效果", maidName);
            }

            for (Player player : targets) {
                // Two chat lines: the flavour text, then the effect description in grey italic
                // using the §7 and §o formatting codes.
                player.m_213846_(Component.m_237113_(text));
                player.m_213846_(Component.m_237113_("§7§o（" + effectDesc + "）"));
            }
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：发送升级文案失败（已忽略）", e);
        }
    }

    /**
     * Each modifier is removed by its fixed UUID. Resistance is also removed from the maid
     * whatever its amplifier, unlike removeResistanceAura with force set to false.
     */
    private static void clearAllBonuses(EntityMaid maid) {
        try {
            BonusHelper.removeModifier(maid, Attributes.f_22286_, UUID_LUCK_MAID);
            BonusHelper.removeModifier(maid, Attributes.f_22278_, UUID_KNOCKBACK);
            BonusHelper.removeModifier(maid, Attributes.f_22283_, UUID_ATTACK_SPEED);
            // 一并摘除女仆身上的抗性效果。
            maid.m_21195_(MobEffects.f_19606_);
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：清理等级效果失败（已忽略）", e);
        }
    }

    /**
     * Creates and stores a fresh state the first time a maid UUID is seen, so callers never get
     * null.
     */
    private static MaidState stateOf(EntityMaid maid) {
        UUID id = maid.m_20148_();
        MaidState s = STATES.get(id);
        if (s == null) {
            s = new MaidState();
            STATES.put(id, s);
        }
        return s;
    }

    /** 维护四级伤害吸收层：冷却到期则回满；否则夹紧到上限（不叠加）。 */
    private static void refreshAbsorb(EntityMaid maid, long tick, boolean levelChanged) {
        try {
            BondCapability.IBond cap = BondCapability.get(maid);
            if (cap == null) return;
            int max = LoserMasterConfig.bondAbsorbMax;

            long cooldownEnd = cap.getAbsorbCooldownEnd();
            // A cooldown end of 0 means no cooldown. Once the game tick reaches a positive end,
            // the layer refills to max and the method returns before the clamp.
            if (cooldownEnd > 0L && tick >= cooldownEnd) {
                // 冷却到期 → 回到上限满值，清除冷却。
                cap.setAbsorbCooldownEnd(0L);
                cap.setAbsorb(max);
                LoserMaster.log("羁绊：伤害吸收冷却结束，已回满 " + max + " 点。");
                return;
            }
            // With no cooldown active, an absorb value above the current config maximum is cut
            // down to it, so the layer never exceeds max. Lower values are not refilled here.
            if (cooldownEnd <= 0L && cap.getAbsorb() > max) {
                cap.setAbsorb(max);
            }
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：维护伤害吸收层失败（已忽略）", e);
        }
    }

    /**
     * 清零吸收层；{@code clearCooldown} 为真时同时清除冷却。
     */
    private static void resetAbsorb(EntityMaid maid, long tick, boolean clearCooldown) {
        try {
            BondCapability.IBond cap = BondCapability.get(maid);
            if (cap == null) return;
            // The tick parameter is not read. Only the layer is zeroed; the cooldown end is kept
            // unless clearCooldown is true.
            cap.setAbsorb(0);
            if (clearCooldown) {
                cap.setAbsorbCooldownEnd(0L);
            }
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：重置伤害吸收层失败（已忽略）", e);
        }
    }

    /**
     * 四级「伤害吸收」：在扣血阶段先消耗吸收层，剩余伤害再作用于生命值；
     * 吸收层剩余不高于配置阈值时进入配置时长的冷却。
     */
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        try {
            // Applies only to maids outside levels whose f_46443_ flag is set. The level is
            // computed again from the current points, so this does not depend on the sweep having
            // run.
            if (event.getEntity() == null || !(event.getEntity() instanceof EntityMaid maid)) return;
            if (maid.m_9236_() == null || maid.m_9236_().f_46443_) return;
            if (BondLevels.levelOf(BondCapability.getPointsSafe(maid)) < 4) return;
            BondCapability.IBond cap = BondCapability.get(maid);
            if (cap == null) return;
            int absorb = cap.getAbsorb();
            if (absorb <= 0) return;

            float damage = event.getAmount();
            if (damage <= 0f) return;
            // Damage is rounded up before being taken from the layer. Example: absorb 10 and
            // damage 3.4 gives absorbed 4, leaving 6 in the layer.
            int absorbed = Math.min(absorb, (int) Math.ceil(damage));
            if (absorbed <= 0) return;

            cap.setAbsorb(absorb - absorbed);
            // Continuing the example, 3.4 minus 4 is clamped to 0, so the maid loses no health.
            // With damage 12 and absorb 10 the remaining 2 reaches health.
            event.setAmount(Math.max(0f, damage - absorbed));

            // 剩余不高于阈值且尚未冷却时开始冷却。
            int at = Math.max(1, LoserMasterConfig.bondAbsorbCooldownAt);
            // The threshold is at least 1. A cooldown starts only if none is running, so later
            // hits do not push the end further back.
            if (absorb - absorbed <= at && cap.getAbsorbCooldownEnd() <= 0L) {
                long cur = maid.m_9236_().m_46467_();
                // Minutes are turned into game ticks at 1200 per minute; 5 minutes sets the end
                // 6000 ticks ahead. refreshAbsorb refills the layer once that tick is reached.
                cap.setAbsorbCooldownEnd(cur + LoserMasterConfig.bondAbsorbCooldownMinutes * 20L * 60L);
                LoserMaster.log("羁绊：伤害吸收剩余 " + (absorb - absorbed) + " ≤ " + at
                        + "，进入 " + LoserMasterConfig.bondAbsorbCooldownMinutes + " 分钟冷却。");
            }
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：伤害吸收结算失败（已忽略）", e);
        }
    }

    /**
     * 羁绊一级及以上的女仆与同一维度十格内的在线主人双方获得抗性 I；
     * 此前由本模组给过、本轮未获得的本维度玩家摘除抗性。
     */
    private static void refreshSharedResistance(ServerLevel level, MinecraftServer server, long tick) {
        try {
            if (level == null || server == null) return;
            // With no players online, nobody can be an owner in range, so the method stops before
            // looking at maids.
            List<ServerPlayer> players = server.m_6846_().m_11314_();
            if (players == null || players.isEmpty()) return;

            // 本 sweep 内已施过抗性的主人 UUID 集合。
            Set<UUID> boostedOwners = new HashSet<>();

            // ===== 扫描已追踪女仆 ====
            for (UUID uuid : FavorabilityTracker.trackedIds()) {
                try {
                    Entity e = level.m_8791_(uuid);
                    if (!(e instanceof EntityMaid maid)) continue;
                    int points = BondCapability.getPointsSafe(maid);
                    // Maids at level 0 are skipped without any removal.
                    if (BondLevels.levelOf(points) < 1) continue;
                    LivingEntity owner = findOwner(maid, server);
                    // An owner who is offline or in another level removes the amplifier-0
                    // resistance from the maid only; the owner's own entry is handled by the
                    // player loop.
                    if (owner == null || owner.m_9236_() != level) { removeResistanceAura(maid, false); continue; }
                    double dx = maid.m_20185_() - owner.m_20185_();
                    double dy = maid.m_20186_() - owner.m_20186_();
                    double dz = maid.m_20189_() - owner.m_20189_();
                    // The squared distance is compared with 100 to avoid a square root, which is a
                    // 10-block radius. Out of range removes the maid's amplifier-0 resistance.
                    if (dx * dx + dy * dy + dz * dz > 100.0) { removeResistanceAura(maid, false); continue; }
                    int bondLevel = BondLevels.levelOf(points);
                    // Both sides receive the effect, and the owner is recorded as boosted for this
                    // sweep and as holding resistance given by this class.
                    applySharedResistance(maid, bondLevel, tick);
                    applySharedResistance(owner, bondLevel, tick);
                    boostedOwners.add(owner.m_20148_());
                    SHARED_RESISTANCE_ACTIVE.add(owner.m_20148_());
                } catch (Throwable e) {
                    LoserMaster.logError("羁绊：刷新共享抗性（单只女仆）失败（已忽略）", e);
                }
            }

            // ===== 遍历在线玩家，摘除未命中者 ====
            for (ServerPlayer player : players) {
                try {
                    if (player == null) continue;
                    if (boostedOwners.contains(player.m_20148_())) continue; // 已施过抗性，不摘
                    // 只摘本模组给过的；别的维度的玩家留给那边的 sweep
                    if (player.m_9236_() != level || !SHARED_RESISTANCE_ACTIVE.remove(player.m_20148_())) continue;
                    removeResistanceAura(player, false);
                } catch (Throwable e) {
                    // 单个玩家失败不影响其他玩家
                }
            }
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：刷新共享抗性失败（已忽略）", e);
        }
    }

    /**
     * Looks up the owner UUID in the server's online player list, so an offline owner gives null.
     * Any exception also gives null.
     */
    private static LivingEntity findOwner(EntityMaid maid, MinecraftServer server) {
        try {
            UUID ownerUuid = maid.m_21805_();
            if (ownerUuid == null || server == null) return null;
            return server.m_6846_().m_11259_(ownerUuid);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 摘除抗性效果；非 {@code force} 时只摘除抗性 I（放大值 0），不动更高等级的抗性。
     */
    private static void removeResistanceAura(LivingEntity entity, boolean force) {
        try {
            if (entity == null) return;
            MobEffectInstance current = entity.m_21124_(MobEffects.f_19606_);
            if (current == null) return;
            // Without force, only amplifier 0, which this class applies, is removed. A higher
            // amplifier from another source is left in place.
            if (!force && current.m_19564_() != RESISTANCE_AMPLIFIER) return;
            entity.m_21195_(MobEffects.f_19606_);
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：摘除共享抗性失败（已忽略）", e);
        }
    }

    /**
     * 施加抗性 I；已有抗性且剩余时长超过 {@link #SHARED_RESISTANCE_REFRESH_BELOW} 时不重设。
     */
    private static void applySharedResistance(LivingEntity entity, int level, long tick) {
        try {
            // 已有充足 effect 则不重设，减少刷新
            MobEffectInstance curr = entity.m_21124_(MobEffects.f_19606_);
            // An existing resistance with more than 100 ticks left is kept. Because sweeps run
            // every 20 ticks, the 600-tick effect is renewed once it drops to 100 ticks or less,
            // so it does not run out while the conditions hold.
            if (curr != null && curr.m_19564_() >= RESISTANCE_AMPLIFIER
                    && curr.m_19557_() > SHARED_RESISTANCE_REFRESH_BELOW) {
                return;
            }

            MobEffectInstance eff = new MobEffectInstance(
                    MobEffects.f_19606_, SHARED_RESISTANCE_TICKS, RESISTANCE_AMPLIFIER,
                    /*ambient*/ false, /*showParticles*/ false, /*showIcon*/ false);
            entity.m_7292_(eff);
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：给主人挂共享抗性失败（已忽略）", e);
        }
    }

    /**
     * 若某女仆处于羁绊等级 0，其主人获得 +2 幸运（周围 {@link #OWNER_LUCK_RADIUS} 格
     * 内有该女仆即有效）；不再满足条件时清理此前的 +幸运。
     */
    private static void refreshOwnerLuck(ServerLevel level, MinecraftServer server) {
        try {
            if (server == null) return;
            // Rebuilt on each call; any owner missing from it this round loses the luck bonus in
            // the cleanup below.
            Set<UUID> eligibleOwners = new HashSet<>();

            for (UUID uuid : FavorabilityTracker.trackedIds()) {
                Entity e = level.m_8791_(uuid);
                if (!(e instanceof EntityMaid maid)) continue;
                int points = BondCapability.getPointsSafe(maid);
                // Only level-0 maids give the owner luck. The owner comes from the maid and must
                // be in this level.
                if (BondLevels.levelOf(points) != 0) continue;
                LivingEntity owner = maid.m_269323_();
                if (owner == null || owner.m_9236_() == null
                        || owner.m_9236_().f_46443_ || owner.m_9236_() != level) continue;
                double dx = maid.m_20185_() - owner.m_20185_();
                double dy = maid.m_20186_() - owner.m_20186_();
                double dz = maid.m_20189_() - owner.m_20189_();
                // Compares squared distance with 10 squared, which is 100, so a maid 10 blocks
                // away still counts.
                if (dx * dx + dy * dy + dz * dz <= OWNER_LUCK_RADIUS * OWNER_LUCK_RADIUS) {
                    eligibleOwners.add(owner.m_20148_());
                }
            }

            for (UUID ownerId : eligibleOwners) {
                Entity e = level.m_8791_(ownerId);
                if (!(e instanceof Player player)) continue;
                // The fixed owner UUID means a player with several eligible maids gets +2 luck
                // once, not once per maid.
                BonusHelper.applyModifier(player, Attributes.f_22286_, UUID_LUCK_OWNER, MODIFIER_NAME,
                        LUCK_BONUS, AttributeModifier.Operation.ADDITION);
                OWNER_LUCK_ACTIVE.add(ownerId);
            }

            // 清理本轮不再满足条件的主人
            if (!OWNER_LUCK_ACTIVE.isEmpty()) {
                // Entries are collected first and removed afterwards, so the set is not changed
                // while it is being iterated.
                List<UUID> toRemove = new ArrayList<>();
                for (UUID id : OWNER_LUCK_ACTIVE) {
                    if (!eligibleOwners.contains(id)) toRemove.add(id);
                }
                for (UUID id : toRemove) {
                    Entity e = level.m_8791_(id);
                    // Only owners found as players in this level lose the bonus. Others keep their
                    // entry until a sweep of the level they are in finds them ineligible.
                    if (e instanceof Player p) {
                        BonusHelper.removeModifier(p, Attributes.f_22286_, UUID_LUCK_OWNER);
                        OWNER_LUCK_ACTIVE.remove(id);
                    }
                    // 不在本维度（换了维度或已下线）：保留登记，等主人所在维度的 sweep 再摘
                }
            }
        } catch (Throwable e) {
            LoserMaster.logError("羁绊：共享主人幸运失败（已忽略）", e);
        }
    }

    /** 清理指定 UUID 的状态、幸运记录与追踪。 */
    public static void forget(UUID id) {
        try {
            if (id == null) return;
            // The same UUID is removed from the maid state map, the owner luck set and the
            // tracker; if the UUID is present in only some of them, the other removals change
            // nothing.
            STATES.remove(id);
            OWNER_LUCK_ACTIVE.remove(id);
            FavorabilityTracker.forget(id);
        } catch (Throwable e) {
        }
    }
}
