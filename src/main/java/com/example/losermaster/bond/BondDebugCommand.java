/*
 * Provides the "loser_master bond" command tree with get, set, add and info subcommands, gated by
 * the requires predicate on the source. Each subcommand acts on the maid nearest the command
 * source. Every handler finds that maid through nearestMaid, reads or changes favorability and
 * bond points through the favorability manager and BondCapability, and prints the outcome with
 * reply. The set and add handlers end with replySync, which adds the maid to FavorabilityTracker
 * and sends the new value through BondNetwork so client tooltips can show it. Each handler catches
 * any Throwable and passes it to fail, so an error becomes a chat message rather than escaping the
 * dispatcher.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterConfig;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BondDebugCommand {
    /**
     * Upper limit for the set argument and, negated, the lower limit for add, so a single command
     * can never move points by more than a million.
     */
    private static final int MAX_POINTS = 1_000_000;
    /**
     * Half the side of the search cube around the source; the get reply prints 16 as literal text,
     * so that text does not follow this constant if it changes.
     */
    private static final double SEARCH_RADIUS = 16.0D;

    private BondDebugCommand() {
    }

    /**
     * Subcommands are attached to bondRoot, bondRoot goes under root, and root is registered once
     * at the end, so every subcommand must be added before that point.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.m_82127_("loser_master")
                        .requires(source -> source.m_6761_(2));

        LiteralArgumentBuilder<CommandSourceStack> bondRoot = Commands.m_82127_("bond");

        // get only reads values; it changes nothing and sends no sync.
        bondRoot.then(Commands.m_82127_("get")
                .executes(context -> {
                    try {
                        CommandSourceStack source = context.getSource();
                        EntityMaid maid = nearestMaid(source);
                        if (maid == null) {
                            return reply(source, "§c附近 16 格内没有女仆");
                        }
                        int pts = BondCapability.getPointsSafe(maid);
                        int level = BondLevels.levelOf(pts);
                        reply(source, "§e=== 羁绊值 ===");
                        reply(source, "§7女仆: §f" + maid.m_7755_().getString()
                                + "  §7UUID=" + shortId(maid));
                        reply(source, "§7羁绊值: §a" + pts);
                        reply(source, "§7等级: §b" + BondLevels.displayName(level)
                                + " §7（" + BondLevels.nameOf(level) + "）");
                        // nextThreshold is only called below MAX_LEVEL, so the top level never
                        // asks for a threshold past the last one.
                        if (level >= BondLevels.MAX_LEVEL) {
                            reply(source, "§7下一级门槛: §f（已满级，之后照涨但不升级）");
                        } else {
                            // The shortfall is clamped at 0, so points already at or past the
                            // threshold show 0 remaining and never a negative number.
                            reply(source, "§7下一级门槛: §f" + BondLevels.nextThreshold(level)
                                    + "  §7（还差 " + Math.max(0, BondLevels.nextThreshold(level) - pts) + "）");
                        }
                        // The suffix compares against FAVORABILITY_MAX, while the "/ 384" text is
                        // a fixed string.
                        reply(source, "§7好感度: §f" + maid.getFavorability() + " / 384"
                                + (maid.getFavorability() >= BondCapability.FAVORABILITY_MAX
                                        ? "  §a（已满级，可积累羁绊）" : "  §c（未满级，按设计不显示羁绊）"));
                        return 1;
                    } catch (Throwable t) {
                        return fail(context, "读取羁绊值失败", t);
                    }
                }));

        // Brigadier rejects values outside 0 to MAX_POINTS before this handler runs, so target is
        // never negative.
        bondRoot.then(Commands.m_82127_("set")
                .then(Commands.m_82129_("points", IntegerArgumentType.integer(0, MAX_POINTS))
                        .executes(context -> {
                            try {
                                CommandSourceStack source = context.getSource();
                                EntityMaid maid = nearestMaid(source);
                                if (maid == null) {
                                    return reply(source, "§c附近没有女仆");
                                }
                                int target = IntegerArgumentType.getInteger(context, "points");
                                BondCapability.IBond bond = BondCapability.get(maid);
                                // Returning here happens before favorability is filled, so a maid
                                // without bond data is left completely unchanged.
                                if (bond == null) {
                                    return reply(source, "§ccapability 未挂载（这只女仆可能不是本体女仆）");
                                }
                                int favBefore = maid.getFavorability();
                                int ptsBefore = bond.getPoints();

                                // Favorability is topped up before points are written, so after
                                // set the maid sits at the favorability cap that the get reply
                                // treats as needed for bond to accumulate.
                                int favAdded = fillFavorability(maid);

                                bond.setPoints(target);
                                int favAfter = maid.getFavorability();
                                // The stored value is read back instead of reusing target, so the
                                // report and the sync both show what the capability actually
                                // holds.
                                int ptsAfter = BondCapability.getPointsSafe(maid);

                                reply(source, "§e=== bond set " + target + " ===");
                                reply(source, "§7好感度: §f" + favBefore + " → §a" + favAfter
                                        + " §7（" + (favAdded > 0 ? "补满，+ " + favAdded
                                                : "本来就是满的") + " / 384）");
                                reply(source, "§7羁绊值: §f" + ptsBefore + " → §a" + ptsAfter
                                        + "  §7等级 " + BondLevels.displayName(BondLevels.levelOf(ptsAfter)));

                                replySync(source, maid, ptsAfter);
                                return 1;
                            } catch (Throwable t) {
                                return fail(context, "设置羁绊值失败", t);
                            }
                        })));

        bondRoot.then(Commands.m_82127_("add")
                .then(Commands.m_82129_("points", IntegerArgumentType.integer(-MAX_POINTS, MAX_POINTS))
                        .executes(context -> {
                            try {
                                CommandSourceStack source = context.getSource();
                                EntityMaid maid = nearestMaid(source);
                                if (maid == null) {
                                    return reply(source, "§c附近没有女仆");
                                }
                                int delta = IntegerArgumentType.getInteger(context, "points");
                                // A zero delta returns before the capability lookup, so nothing is
                                // changed or synced.
                                if (delta == 0) {
                                    return reply(source, "§e数值为 0，没有产生任何变化");
                                }
                                BondCapability.IBond bond = BondCapability.get(maid);
                                if (bond == null) {
                                    return reply(source, "§ccapability 未挂载（这只女仆可能不是本体女仆）");
                                }
                                int favBefore = maid.getFavorability();
                                int ptsBefore = bond.getPoints();

                                // Gains fill favorability up to 384 first, the rest goes to bond points;
                                // losses drain bond points first, then favorability, and the remainder is dropped.
                                int favDelta;
                                int ptsDelta;
                                int discarded;
                                if (delta > 0) {
                                    // Room is clamped at 0, so favorability already at or above
                                    // the cap takes none of the gain. Example: with 4 points of
                                    // room, delta 10 gives favDelta 4, ptsDelta 6 and nothing
                                    // discarded.
                                    int favSpace = Math.max(0, BondCapability.FAVORABILITY_MAX - favBefore);
                                    favDelta = Math.min(favSpace, delta);
                                    ptsDelta = delta - favDelta;
                                    discarded = 0;
                                } else {
                                    int need = -delta;
                                    // Negative stored values count as nothing available. Example:
                                    // ptsBefore 5, favBefore 3 and delta -10 give need 10, fromPts
                                    // 5, fromFav 3 and discarded 2.
                                    int fromPts = Math.min(Math.max(0, ptsBefore), need);
                                    int fromFav = Math.min(Math.max(0, favBefore), need - fromPts);
                                    favDelta = -fromFav;
                                    ptsDelta = -fromPts;
                                    discarded = need - fromPts - fromFav;
                                }

                                // Each store is written only when its share is non-zero, so a gain
                                // that fits entirely in favorability never touches the capability.
                                if (favDelta != 0) {
                                    maid.getFavorabilityManager().add(favDelta);
                                }
                                if (ptsDelta != 0) {
                                    BondCapability.addPoints(maid, ptsDelta);
                                }

                                // The after values are read again, so the report shows what the
                                // manager and the capability stored, even where that differs from
                                // before plus delta.
                                int favAfter = maid.getFavorability();
                                int ptsAfter = BondCapability.getPointsSafe(maid);

                                // The colour comes from the planned delta through colorOf, while
                                // the bracketed figure is the actual change between before and
                                // after.
                                reply(source, "§e=== bond add " + sign(delta) + " ===");
                                reply(source, "§7好感度: §f" + favBefore + " → "
                                        + "§" + colorOf(favDelta) + favAfter
                                        + " §7（" + sign(favAfter - favBefore) + "）");
                                reply(source, "§7羁绊值: §f" + ptsBefore + " → "
                                        + "§" + colorOf(ptsDelta) + ptsAfter
                                        + " §7（" + sign(ptsAfter - ptsBefore) + "）");
                                // discarded is only set above 0 on the loss branch, so this note
                                // never appears for gains.
                                if (discarded > 0) {
                                    reply(source, "§e注意：好感度与羁绊值都已见底，" + discarded + " 点无处可扣，已作废");
                                }
                                reply(source, "§7等级 " + BondLevels.displayName(BondLevels.levelOf(ptsAfter)));

                                replySync(source, maid, ptsAfter);
                                return 1;
                            } catch (Throwable t) {
                                return fail(context, "增加羁绊值失败", t);
                            }
                        })));

        // info is diagnostic only; it changes no values and sends no sync.
        bondRoot.then(Commands.m_82127_("info")
                .executes(context -> {
                    try {
                        CommandSourceStack source = context.getSource();
                        EntityMaid maid = nearestMaid(source);
                        if (maid == null) {
                            return reply(source, "§c附近没有女仆");
                        }
                        int pts = BondCapability.getPointsSafe(maid);
                        int level = BondLevels.levelOf(pts);
                        int fav = maid.getFavorability();

                        reply(source, "§e=== 羁绊诊断 ===");
                        reply(source, "§7女仆: §f" + maid.m_7755_().getString()
                                + "  §7UUID=" + shortId(maid)
                                + "  §7entityId=" + maid.m_19879_());
                        reply(source, "§7好感度: §f" + fav + " / 384"
                                + "   §7羁绊值: §a" + pts
                                + "   §7等级: §b" + BondLevels.displayName(level));

                        BondCapability.IBond bond = BondCapability.get(maid);
                        if (bond == null) {
                            reply(source, "§c伤害吸收层: §ccapability 未挂载");
                        } else {
                            int absorb = bond.getAbsorb();
                            long cooldownEnd = bond.getAbsorbCooldownEnd();
                            // now stays 0 when the level is missing or the lookup throws, and then
                            // any positive cooldown end counts as still cooling.
                            long now = 0L;
                            try {
                                now = maid.m_9236_() == null ? 0L : maid.m_9236_().m_46467_();
                            } catch (Throwable ignored) {
                            }
                            String state;
                            // An end of 0 or below means no cooldown has been recorded.
                            if (cooldownEnd <= 0L) {
                                state = "§a不在冷却";
                            } else if (cooldownEnd > now) {
                                // The tick difference is divided by 20 and truncated. Example:
                                // 2450 ticks left gives 122 seconds, shown as 2 minutes.
                                long sec = (cooldownEnd - now) / 20L;
                                state = "§c冷却中，剩余 " + sec + " 秒（" + (sec / 60L) + " 分钟）";
                            } else {
                                state = "§e冷却已到期（将在下一次刷新时回满 "
                                        + LoserMasterConfig.bondAbsorbMax + "）";
                            }
                            reply(source, "§7伤害吸收: §f" + absorb + " / "
                                    + LoserMasterConfig.bondAbsorbMax
                                    + "   §7冷却判定阈值: " + LoserMasterConfig.bondAbsorbCooldownAt
                                    + "   §7状态: " + state);
                        }

                        // Only the sizes of BondNetwork's client cache and its server-side
                        // sent-value record are shown, not any per-maid value.
                        int clientSynced = BondNetwork.describeClientCache().size();
                        int serverSent = BondNetwork.serverTrackedCount();
                        reply(source, "§7客户端同步缓存条数: §f" + clientSynced
                                + "   §7服务端已记录发送值条数: " + serverSent);
                        reply(source, "§8（Jade 读的是客户端缓存；服务端视角直接读 capability）");
                        return 1;
                    } catch (Throwable t) {
                        return fail(context, "打印羁绊诊断失败", t);
                    }
                }));

        root.then(bondRoot);
        dispatcher.register(root);
    }

    /**
     * Adds the gap up to FAVORABILITY_MAX and returns the gain actually observed, clamped at 0, so
     * if the manager caps or ignores the add, the report shows the real change. Any error is
     * logged and counted as no gain.
     */
    private static int fillFavorability(EntityMaid maid) {
        try {
            int before = maid.getFavorability();
            int missing = BondCapability.FAVORABILITY_MAX - before;
            if (missing <= 0) {
                return 0;
            }
            maid.getFavorabilityManager().add(missing);
            int after = maid.getFavorability();
            return Math.max(0, after - before);
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：补满好感度失败（已忽略）", t);
            return 0;
        }
    }

    /**
     * Only positive values get a '+'; 0 prints as "0" and -5 as "-5".
     */
    private static String sign(int value) {
        return value > 0 ? "+" + value : Integer.toString(value);
    }

    /**
     * Returns one formatting code character, which callers write after '§', with one code each for
     * a gain, a loss and no change.
     */
    private static String colorOf(int delta) {
        return delta > 0 ? "a" : (delta < 0 ? "c" : "7");
    }

    /**
     * Collects maids inside an axis-aligned cube reaching SEARCH_RADIUS each way, then keeps the
     * smallest squared distance. Because corners count, a maid up to about 27.7 blocks away (16
     * times the square root of 3) can be picked. The strict comparison keeps the earlier maid in
     * the list on a tie. Returns null for a null source or level, an empty result or any error.
     */
    public static EntityMaid nearestMaid(CommandSourceStack source) {
        try {
            if (source == null) return null;
            ServerLevel level = source.m_81372_();
            if (level == null) return null;
            Vec3 pos = source.m_81371_();
            double x = pos.f_82479_;
            double y = pos.f_82480_;
            double z = pos.f_82481_;
            AABB box = new AABB(x - SEARCH_RADIUS, y - SEARCH_RADIUS, z - SEARCH_RADIUS,
                    x + SEARCH_RADIUS, y + SEARCH_RADIUS, z + SEARCH_RADIUS);
            List<EntityMaid> maids = level.m_45976_(EntityMaid.class, box);
            EntityMaid best = null;
            double bestDistSq = Double.MAX_VALUE;
            for (EntityMaid maid : maids) {
                double dx = maid.m_20185_() - x;
                double dy = maid.m_20186_() - y;
                double dz = maid.m_20189_() - z;
                double d = dx * dx + dy * dy + dz * dz;
                if (d < bestDistSq) {
                    bestDistSq = d;
                    best = maid;
                }
            }
            return best;
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：查找最近女仆失败（已忽略）", t);
            return null;
        }
    }

    /**
     * Always returns 1, so a handler can return the reply call directly as its result; a failed
     * send is only logged.
     */
    private static int reply(CommandSourceStack source, String message) {
        try {
            source.m_288197_(() -> Component.m_237113_(message), false);
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：输出指令结果失败（已忽略）", t);
        }
        return 1;
    }

    /**
     * Returns 0, the failing result. The chat line joins the action with the exception's simple
     * class name and its message, printed as "null" when the message is absent; failures while
     * reporting are swallowed.
     */
    private static int fail(CommandContext<CommandSourceStack> context, String action, Throwable t) {
        try {
            LoserMaster.logError("羁绊：指令 " + action + "（已忽略）", t);
            String detail = t == null ? "未知错误"
                    : (t.getClass().getSimpleName() + ": " + String.valueOf(t.getMessage()));
            context.getSource().m_288197_(
                    () -> Component.m_237113_("§c" + action + "：" + detail), false);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Runs after a value change: it registers the maid with the tracker, clears the recorded sent
     * value for her entity id, then syncs. Any error is logged and not shown to the player.
     */
    private static void replySync(CommandSourceStack source, EntityMaid maid, int ptsAfter) {
        try {
            FavorabilityTracker.track(maid);
            // Clearing the server-side record for this entity id before sync means the send starts
            // with no earlier value on record.
            BondNetwork.forgetServerValue(maid.m_19879_());
            BondNetwork.sync(maid, ptsAfter);
            // Readiness is checked after sync is attempted and only changes which message the
            // player sees.
            if (!BondNetwork.isReady()) {
                reply(source, "§e注意：网络通道未就绪，客户端 Jade 可能读不到新值（详见日志）");
            } else {
                reply(source, "§7已把该女仆加入羁绊采样名单，并向跟踪她的玩家发送同步包"
                        + "（entityId=" + maid.m_19879_() + "，值=" + ptsAfter + "）");
                reply(source, "§8等级效果会在 1 秒内的下一次刷新时生效（/loser_master bond info 可复查）");
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊：指令后同步失败（已忽略）", t);
        }
    }

    /**
     * Returns the first 8 characters of the UUID string, which is its first hex group, or "?" when
     * the id is null or reading it throws.
     */
    private static String shortId(Entity entity) {
        try {
            UUID id = entity.m_20148_();
            return id == null ? "?" : id.toString().substring(0, 8);
        } catch (Throwable t) {
            return "?";
        }
    }
}
