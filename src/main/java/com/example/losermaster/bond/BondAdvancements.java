/*
 * Grants two advancements, each to a maid's owner, through one shared grant helper. grantCoSleep
 * gets the player directly and only checks that the owner UUID from maid.m_21805_() equals the
 * player's m_20148_(). grantBondMax starts from the maid alone, finds the owner through the
 * current server's player list and skips when that player is not found; onBondLevelChanged reaches
 * it only for high enough levels. grant then resolves the advancement by id, returns early if its
 * progress already reports done, and awards one named criterion. Every public entry catches any
 * Throwable, logs it and returns false or nothing.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 羁绊相关成就的授予：
 * <ul>
 *   <li>「同床共枕」—— 共寝后给女仆的主人授予</li>
 *   <li>「哪儿也不去」—— 羁绊等级达到 4 及以上时给女仆的主人授予</li>
 * </ul>
 * 每个入口都自行 try/catch，失败只记日志不外抛。
 */
public final class BondAdvancements {

    /** 同床共枕 */
    public static final ResourceLocation CO_SLEEP =
            new ResourceLocation("loser_master", "co_sleep");

    /** 哪儿也不去 */
    public static final ResourceLocation BOND_MAX =
            new ResourceLocation("loser_master", "bond_max");

    /** json 里的 criterion 名 */
    private static final String CRITERION_CO_SLEEP = "co_sleep";
    /**
     * These strings are passed as the criterion to m_135988_; when that call returns false, grant
     * logs a mismatch with the JSON keys as the likely cause.
     */
    private static final String CRITERION_BOND_MAX = "bond_max";

    /**
     * Only static members are used, so no instances are made.
     */
    private BondAdvancements() {
    }

    // ---------------------------------------------------------------
    //  1) 同床共枕：共寝完成时调用
    // ---------------------------------------------------------------

    /**
     * 给女仆的主人授予「同床共枕」。
     *
     * @param player 玩家（须为女仆的主人）
     * @param maid   参与共寝的女仆实体（为 null 时跳过）
     * @return true 表示本次把成就写入了进度；已拿过/不满足条件返回 false
     */
    public static boolean grantCoSleep(ServerPlayer player, EntityMaid maid) {
        try {
            if (player == null) return false;

            // Without the maid there is no owner to compare against, so the grant is refused
            // rather than given to an unchecked player.
            if (maid == null) {
                LoserMaster.log("成就：共枕授予被跳过 —— 没有女仆对象（取不到主人，保守跳过）。");
                return false;
            }

            UUID owner = maid.m_21805_();
            // The null check must come first because equals is called on owner; a maid with no
            // owner never grants.
            if (owner == null || !owner.equals(player.m_20148_())) {
                LoserMaster.log("成就：共枕授予被跳过 —— 该玩家不是这只女仆的主人。");
                return false;
            }

            return grant(player, CO_SLEEP, CRITERION_CO_SLEEP, "同床共枕");
        } catch (Throwable t) {
            LoserMaster.logError("成就：授予「同床共枕」失败（已忽略）", t);
            return false;
        }
    }

    // ---------------------------------------------------------------
    //  2) 哪儿也不去：羁绊等级变化时调用
    // ---------------------------------------------------------------

    /**
     * 羁绊等级数值回调。等级达到 4 及以上时授予「哪儿也不去」。
     */
    public static void onBondLevelChanged(EntityMaid maid, int level) {
        try {
            if (maid == null) return;
            // grantBondMax itself does not check the level, so this comparison against
            // BondLevels.MAX_LEVEL is the only level gate on this path.
            if (level < BondLevels.MAX_LEVEL) return; // 仅 4 级及以上算满级
            grantBondMax(maid);
        } catch (Throwable t) {
            LoserMaster.logError("成就：处理羁绊等级变化失败（已忽略）", t);
        }
    }

    /**
     * 给女仆的主人授予「哪儿也不去」。
     *
     * @param maid 触发对象的女仆（授予对象是它的主人，主人须在线）
     * @return true 表示本次把成就写入了进度；主人不在线/已拿过返回 false
     */
    public static boolean grantBondMax(EntityMaid maid) {
        try {
            if (maid == null) return false;
            if (maid.m_9236_().f_46443_) return false; // 只在服务端授予

            UUID owner = maid.m_21805_();
            if (owner == null) {
                LoserMaster.log("成就：羁绊满级授予被跳过 —— 这只女仆没有主人 UUID。");
                return false;
            }

            MinecraftServer server =
                    ServerLifecycleHooks.getCurrentServer();
            // With no running server there is no player list to search, so nothing is granted.
            if (server == null) return false;

            // An offline owner gives null here; nothing stores the pending grant, so only a later
            // call while the owner is online can award it.
            ServerPlayer player = server.m_6846_().m_11259_(owner);
            if (player == null) {
                LoserMaster.log("成就：羁绊满级授予被跳过 —— 主人不在线。");
                return false;
            }

            return grant(player, BOND_MAX, CRITERION_BOND_MAX, "哪儿也不去");
        } catch (Throwable t) {
            LoserMaster.logError("成就：授予「哪儿也不去」失败（已忽略）", t);
            return false;
        }
    }

    // ---------------------------------------------------------------
    //  核心授予（两个成就共用）
    // ---------------------------------------------------------------

    /**
     * 往玩家进度里写入指定 criterion。整体包 try/catch，任一环节异常都只记日志不外抛。
     *
     * <p>三步：从进度管理器按 id 拿 Advancement
     * → 取玩家的 PlayerAdvancements
     * → 按 criterion 授予。</p>
     */
    private static boolean grant(ServerPlayer player, ResourceLocation id,
                                 String criterion, String nameForLog) {
        try {
            if (player == null || id == null || criterion == null) return false;

            MinecraftServer server =
                    ServerLifecycleHooks.getCurrentServer();
            if (server == null) return false;

            // 进度管理器按 id 拿 Advancement
            Advancement advancement =
                    server.m_129889_().m_136041_(id);
            // The id is resolved from the server's loaded advancements, so an advancement that is
            // not loaded ends here with false.
            if (advancement == null) {
                LoserMaster.log("成就：找不到 " + id + " —— 数据包没加载？（跳过）");
                return false;
            }

            // 玩家的进度集合：PlayerAdvancements
            PlayerAdvancements playerAdvancements = player.m_8960_();
            if (playerAdvancements == null) {
                return false;
            }

            // 已拿过就不重复授予
            AdvancementProgress progress = playerAdvancements.m_135996_(advancement);
            // Repeated calls, such as each later level change at the top level, return false here
            // without logging again.
            if (progress != null && progress.m_8193_()) {
                return false;
            }

            // 按 criterion 授予：返回 true 表示本次新授予写进进度
            boolean changed = playerAdvancements.m_135988_(advancement, criterion);
            // Only changed decides the return value, so callers see true only on the call that
            // actually wrote the criterion.
            if (changed) {
                LoserMaster.log("成就：已授予「" + nameForLog + "」（" + id + "）");
            } else {
                LoserMaster.log("成就：「" + nameForLog + "」授予未生效（criterion 名对不上 JSON 里的键？）");
            }
            return changed;
        } catch (Throwable t) {
            LoserMaster.logError("成就：授予失败（已忽略）", t);
            return false;
        }
    }
}
