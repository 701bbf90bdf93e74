/*
 * Handles a sneaking player's right-click on a Touhou Little Maid with the echo item or one of
 * this mod's gifts, reached through two event hooks that can both fire for one click. Each hook
 * cancels the maid's own handling and then calls the echo or gift handler. Those two handlers
 * share LAST_INTERACT_TICK, so a second call from the same player within two game ticks is
 * skipped. Maids are also registered in ANTI_SIT_UNTIL, and the server-tick listener counts that
 * map down and stands the maid up again each tick until her entry expires.
 */
package com.example.losermaster;

import com.example.losermaster.bond.BondSourceGift;
import com.example.losermaster.item.EchoOfLoveItem;
import com.github.tartaricacid.touhoulittlemaid.api.event.InteractMaidEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.favorability.FavorabilityManager;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 女仆交互监听器。
 * <p>
 * 潜行手持爱的回响或礼物右键女仆时，取消女仆原本的交互、阻止其坐下，并执行对应物品的效果：
 * 爱的回响把好感拉满，礼物交给 {@link BondSourceGift#deliver} 处理。
 * <p>
 * 两个入口：{@link #onEntityInteract}（{@code PlayerInteractEvent.EntityInteract}）与
 * {@link #onInteractMaid}（{@code InteractMaidEvent}）；同一玩家两 tick 内只处理一次。
 */
public class MaidInteractionHandler {

    /** 好感已满的阈值。 */
    private static final int MAX_FAVORABILITY = 384;

    /** 拉满成功 / 好感已满时发给玩家的消息。 */
    private static final String MSG_SUCCESS = "再次见面时，心跳比我先认出你";
    /**
     * One of these is picked at random in handleEchoIfMatching by drawing an index below the array
     * length, so entries can be added without other changes.
     */
    private static final String[] MSG_ALREADY_MAX = {
            "无需证明，你们的情谊早已不必言明，永生永世，沧海桑田",
            "不必多言——你早就是我旅途的一部分了"
    };

    /**
     * 该物品是否为需要阻止女仆坐下的本模组物品（爱的回响或礼物）。
     */
    private static boolean isAntiSitItem(ItemStack stack) {
        // A null or empty stack never counts, so the callers need no null check of their own.
        if (stack == null || stack.m_41619_()) return false;
        // The echo is matched by its registered item, while gifts are left to BondSourceGift's own
        // test.
        if (stack.m_150930_(ModItems.ECHO_OF_LOVE.get())) return true;
        return BondSourceGift.isGift(stack);
    }

    /** 需要持续纠正坐姿的女仆：UUID → 剩余 tick 数。 */
    private static final java.util.Map<java.util.UUID, Integer> ANTI_SIT_UNTIL = new java.util.HashMap<>();
    /** 登记后持续纠正坐姿的 tick 数。 */
    private static final int ANTI_SIT_TICKS = 20;

    /** 登记女仆的反坐下，并立即纠正一次坐姿。 */
    private static void scheduleAntiSit(EntityMaid maid) {
        // Catching Throwable keeps any failure here from breaking the interaction that called it.
        try {
            // 只在服务端登记：客户端线程写这张表会和服务端 tick 撞车
            if (!maid.m_9236_().f_46443_) ANTI_SIT_UNTIL.put(maid.m_20148_(), ANTI_SIT_TICKS);
            // The immediate correction runs on both sides, but only the server registers the maid
            // for repeat corrections. Registering the same maid again overwrites her counter back
            // to ANTI_SIT_TICKS.
            fixMaidSitting(maid);
        } catch (Throwable t) {
            LoserMaster.logError("登记反坐下失败（已忽略）", t);
        }
    }

    /** 若女仆处于坐下状态，则让其站起。 */
    private static void fixMaidSitting(EntityMaid maid) {
        try {
            // The fixed flag only decides whether to log, so a maid who is already standing leaves
            // no log line.
            boolean fixed = false;
            // 同时清除坐下命令与坐姿
            if (maid.m_21825_() || maid.m_21827_()) {
                maid.m_21837_(false);
                maid.m_21839_(false);
                fixed = true;
            }
            // The pose is checked on its own, apart from the two flags above, so either condition
            // alone starts a correction.
            if (maid.m_20089_() == net.minecraft.world.entity.Pose.SITTING) {
                maid.m_20124_(net.minecraft.world.entity.Pose.STANDING);
                fixed = true;
            }
            if (fixed) {
                LoserMaster.log("已纠正女仆坐姿（本模组物品交互优先）");
            }
        } catch (Throwable t) {
            LoserMaster.logError("纠正坐姿失败（已忽略）", t);
        }
    }

    /** 倒计时登记记录，并在所有维度中找到登记的女仆纠正坐姿。 */
    public static void tickAntiSit() {
        // This early exit skips the server lookup on every tick while no maid is registered.
        if (ANTI_SIT_UNTIL.isEmpty()) {
            return;
        }
        try {
            net.minecraft.server.MinecraftServer server =
                    net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            // With no running server the method returns and the entries keep their counts until a
            // later tick.
            if (server == null) {
                return;
            }
            java.util.List<net.minecraft.server.level.ServerLevel> worlds = new java.util.ArrayList<>();
            for (net.minecraft.server.level.ServerLevel level : server.m_129785_()) {
                worlds.add(level);
            }
            java.util.Iterator<java.util.Map.Entry<java.util.UUID, Integer>> it =
                    ANTI_SIT_UNTIL.entrySet().iterator();
            while (it.hasNext()) {
                java.util.Map.Entry<java.util.UUID, Integer> entry = it.next();
                // The counter is decremented before use, so a fresh entry of 20 becomes 19 on its
                // first tick and is corrected. When it drops from 1 to 0, it is removed with no
                // correction, which gives 19 corrective ticks per registration.
                int left = entry.getValue() - 1;
                if (left <= 0) {
                    // Removal goes through the iterator, so the map is not changed under the loop.
                    it.remove();
                    continue;
                }
                entry.setValue(left);
                // The registered UUID is looked up in every level, because the map does not record
                // which dimension the maid is in.
                for (net.minecraft.server.level.ServerLevel level : worlds) {
                    net.minecraft.world.entity.Entity e = level.m_8791_(entry.getKey());
                    if (e instanceof EntityMaid maid) {
                        fixMaidSitting(maid);
                    }
                }
            }
        } catch (Throwable t) {
            LoserMaster.logError("持续纠正坐姿出错（已忽略）", t);
        }
    }

    /** 服务端 tick 末尾执行反坐下纠正。 */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Server tick events arrive for both the start and end phases, and filtering to END runs
        // the correction once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        tickAntiSit();
    }

    /**
     * 路径 A：女仆本体被右键（{@link PlayerInteractEvent.EntityInteract}）。
     * <p>
     * 目标为女仆、手持爱的回响或礼物且潜行时，取消交互、阻止坐下并处理物品。
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // This listener has the highest priority and also receives events that are already
        // canceled, so it runs before other listeners and regardless of their outcome.
        try {
            if (event.getTarget() == null) return;
            if (!(event.getTarget() instanceof EntityMaid maid)) return;
            Player player = event.getEntity();
            ItemStack stack = event.getItemStack();

            // 爱的回响 或 礼物：潜行时取消女仆本体交互（防坐下/防打开 GUI）
            if (!isAntiSitItem(stack)) return;
            // A null player counts as not sneaking, so nothing is canceled.
            boolean sneak = player != null && player.m_6144_();
            LoserMaster.log("[诊断] EntityInteract 命中：物品=" + stack.m_41720_()
                    + " 潜行=" + sneak
                    + " 女仆坐姿前=" + maid.m_21825_() + " 姿势=" + maid.m_20089_());
            // Without sneaking, the method returns before canceling, and the maid's normal
            // interaction goes ahead.
            if (sneak) {
                scheduleAntiSit(maid);
                // 阻止女仆本体交互——本体右键会直接坐下
                event.setCanceled(true);
                LoserMaster.log("[诊断] EntityInteract 已取消（阻止本体坐下）");
                // Both handlers are called, but each first tests for its own item type, so at most
                // one of them acts on a given stack.
                handleEchoIfMatching(maid, player, stack);
                handleGiftIfMatching(maid, player, stack);
            }
        } catch (Throwable t) {
            // 只记录，不向事件总线抛出
            LoserMaster.logError("EntityInteract 处理出错（已忽略）", t);
        }
    }

    /** 每位玩家上次处理的游戏刻，两 tick 内的重复交互跳过；爱的回响与礼物共用。 */
    private static final java.util.Map<java.util.UUID, Long> LAST_INTERACT_TICK = new java.util.HashMap<>();

    /**
     * 爱的回响（路径 A/B 共用）：好感未满时拉满、扣一个回响（创造模式不扣），
     * 并向该玩家发送爱心粒子、成就音效与消息；好感已满时只提示。
     */
    private void handleEchoIfMatching(EntityMaid maid, Player player, ItemStack stack) {
        try {
            // Only the echo item proceeds, so gift stacks fall through to the gift handler
            // untouched.
            if (!(stack.m_41720_() instanceof EchoOfLoveItem)) return;
            // Client-side calls stop here, so the favorability, item count and packets change only
            // on the server.
            if (!(maid.m_9236_() instanceof ServerLevel)) return;
            long now = maid.m_9236_().m_46467_();
            Long last = LAST_INTERACT_TICK.get(player.m_20148_());
            // Example: a last tick of 100 and a now of 101 give a difference of 1, so the call is
            // skipped; at 102 it proceeds. This stops paths A and B from both applying one click.
            if (last != null && now - last < 2) {
                LoserMaster.log("[诊断] 爱的回响：本次交互已处理过，跳过重复执行");
                return;
            }
            // The timestamp is recorded before the full-favorability check, so an attempt on a
            // maid who is already full also blocks a repeat within two ticks.
            LAST_INTERACT_TICK.put(player.m_20148_(), now);

            ServerLevel level = (ServerLevel) maid.m_9236_();
            FavorabilityManager favor = maid.getFavorabilityManager();

            // 已满：提示、不消耗物品
            if (maid.getFavorability() >= MAX_FAVORABILITY) {
                // The message is sent only to this player, and the item is kept.
                player.m_213846_(Component.m_237113_(MSG_ALREADY_MAX[level.m_213780_().m_188503_(MSG_ALREADY_MAX.length)]));
                LoserMaster.log("爱的回响：目标好感已满，未消耗物品。");
                return;
            }

            // 拉满好感 → 扣物品
            favor.max();
            // One item is removed unless the player ability flag tested here is set, which the
            // method doc ties to creative mode.
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);

            // 仅本玩家可见的爱心粒子
            sendHeartsTo(player, level, maid);
            // 成就音效
            playChallengeSoundTo(player, level, maid);

            // The success message is sent only after favorability was maxed and the item taken.
            player.m_213846_(Component.m_237113_(MSG_SUCCESS));
            LoserMaster.log("爱的回响：已将 " + maid.m_7755_().getString() + " 的好感度拉满。");
        } catch (Throwable t) {
            LoserMaster.logError("处理爱的回响（EntityInteract 路径）出错", t);
        }
    }

    /**
     * 礼物：去重后交给 {@link BondSourceGift#deliver} 处理。
     */
    private void handleGiftIfMatching(EntityMaid maid, Player player, ItemStack stack) {
        try {
            // Non-gift stacks return here, so an echo stack passed in from path A does nothing.
            if (!BondSourceGift.isGift(stack)) return;
            if (!(maid.m_9236_() instanceof ServerLevel)) return;
            long now = maid.m_9236_().m_46467_();
            Long last = LAST_INTERACT_TICK.get(player.m_20148_());
            // This uses the same two-tick window and map as the echo handler, so an echo use and a
            // gift use within two ticks also block each other.
            if (last != null && now - last < 2) {
                LoserMaster.log("[诊断] 赠礼：本次交互已处理过，跳过重复执行");
                return;
            }
            LAST_INTERACT_TICK.put(player.m_20148_(), now);
            LoserMaster.log("[诊断] 赠礼命中：物品=" + stack.m_41720_() + " 女仆=" + maid.m_7755_().getString());
            // The stack, player and maid are handed over as they are; any consuming or feedback is
            // left to BondSourceGift.
            BondSourceGift.deliver(maid, player, stack);
        } catch (Throwable t) {
            LoserMaster.logError("处理赠礼（EntityInteract 路径）出错（已忽略）", t);
        }
    }

    /**
     * 路径 B：女仆交互事件（{@code InteractMaidEvent}）。
     * <p>
     * 手持爱的回响或礼物时总是登记反坐下；事件未被取消且玩家潜行时，
     * 取消事件并处理礼物或爱的回响。
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void onInteractMaid(InteractMaidEvent event) {
        try {
            ItemStack stack = event.getStack();
            Player player = event.getPlayer();
            EntityMaid maid = event.getMaid();
            // If the event carries no stack, player or maid, nothing happens, not even the
            // anti-sit registration.
            if (stack == null || player == null || maid == null) return;

            // 即使事件已被取消，也登记反坐下
            if (isAntiSitItem(stack)) {
                // Registration happens before the canceled check, so the maid is kept standing
                // even when another listener canceled the event.
                scheduleAntiSit(maid);
            }

            // 已被其他监听器取消则不再处理
            if (event.isCanceled()) return;

            // 礼物：仅潜行时生效
            if (BondSourceGift.isGift(stack)) {
                // A gift without sneaking stops here after registration, and the event stays
                // uncanceled.
                if (!player.m_6144_()) return;
                LoserMaster.log("[诊断] InteractMaidEvent 命中：礼物 + 潜行，女仆坐姿=" + maid.m_21825_()
                        + " 姿势=" + maid.m_20089_());
                event.setCanceled(true);
                // This second registration resets the maid's counter to full at the moment the
                // gift is handled.
                scheduleAntiSit(maid);
                handleGiftIfMatching(maid, player, stack);
                return;
            }

            // 爱的回响：仅潜行且在服务端时生效
            if (!(stack.m_41720_() instanceof EchoOfLoveItem)) return;
            if (!player.m_6144_()) return;
            // The server check comes before canceling, so on the client the event is left as it
            // is.
            if (!(maid.m_9236_() instanceof ServerLevel)) return;

            LoserMaster.log("[诊断] InteractMaidEvent 命中：爱的回响 + 潜行，女仆坐姿=" + maid.m_21825_()
                    + " 姿势=" + maid.m_20089_());
            event.setCanceled(true);
            scheduleAntiSit(maid);
            // Any duplicate from path A for the same click is dropped by the two-tick check inside
            // the handler.
            handleEchoIfMatching(maid, player, stack);
        } catch (Throwable t) {
            LoserMaster.logError("处理爱的回响时出错（已忽略）", t);
        }
    }

    /** 仅向该玩家发送爱心粒子（数量取自配置）。 */
    private void sendHeartsTo(Player player, ServerLevel level, EntityMaid maid) {
        try {
            // Only a server player has a connection to send packets on, so other player types get
            // no particles.
            if (!(player instanceof ServerPlayer serverPlayer)) return;

            // The heart particle type is looked up through the Forge registry, and if it is
            // missing nothing is sent.
            ParticleType<?> type = net.minecraftforge.registries.ForgeRegistries.PARTICLE_TYPES
                    .getValue(ResourceLocation.m_135820_("minecraft:heart"));
            if (type == null) return;
            ParticleOptions particle = (ParticleOptions) type;

            // The count comes from the config; zero or a negative value sends no packets.
            int count = LoserMasterConfig.particleCount;
            for (int i = 0; i < count; i++) {
                // The offsets are centred on the maid. A draw of 0.75 gives dx = (0.75 − 0.5) × 2
                // = 0.5, and dy = 0.5 + 0.75 = 1.25, which puts the hearts above her feet.
                double dx = (level.m_213780_().m_188500_() - 0.5) * 2.0;
                double dz = (level.m_213780_().m_188500_() - 0.5) * 2.0;
                double dy = 0.5 + level.m_213780_().m_188500_() * 1.0;
                // Each particle goes out as its own packet with zero spread and a count of 1, only
                // to this player's connection, so other players see nothing.
                serverPlayer.f_8906_.m_9829_(new ClientboundLevelParticlesPacket(
                        particle, false,
                        maid.m_20185_() + dx, maid.m_20186_() + dy, maid.m_20189_() + dz,
                        0f, 0f, 0f, 0f, 1
                ));
            }
        } catch (Throwable t) {
            LoserMaster.logError("发送爱心粒子失败（已忽略）", t);
        }
    }

    /**
     * 仅向该玩家在女仆位置播放 {@code minecraft:ui.toast.challenge_complete} 音效；
     * 找不到音效时记录并跳过。
     */
    private void playChallengeSoundTo(Player player, ServerLevel level, EntityMaid maid) {
        try {
            // Only server players can be sent the packet; for anyone else the method does nothing.
            if (!(player instanceof ServerPlayer serverPlayer)) return;

            ResourceLocation soundId = ResourceLocation.m_135820_("minecraft:ui.toast.challenge_complete");
            if (soundId == null) return;
            SoundEvent soundEvent = net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS
                    .getValue(soundId);
            // A missing sound is logged and skipped rather than thrown.
            if (soundEvent == null) {
                LoserMaster.log("未找到成就音效：" + soundId);
                return;
            }

            // The sound is sent only to this player at the maid's position, with volume and pitch
            // 1 and a seed drawn from the level's random source.
            serverPlayer.f_8906_.m_9829_(new ClientboundSoundPacket(
                    Holder.m_205709_(soundEvent),
                    SoundSource.PLAYERS,
                    maid.m_20185_(), maid.m_20186_(), maid.m_20189_(),
                    1.0f, 1.0f,
                    level.m_213780_().m_188505_()
            ));
        } catch (Throwable t) {
            LoserMaster.logError("播放成就音效失败（已忽略）", t);
        }
    }
}
