/*
 * Runs on EntityJoinLevelEvent for touhou_little_maid:box entities in a ServerLevel and may give
 * the nearest player one echo item. Boxes and their passengers (from m_20197_) are recorded by
 * UUID in GRANTED. A box is skipped if it, or any passenger, is already recorded. A random roll
 * against summonChance then decides the reward. The item goes into the player's inventory when
 * m_36356_ accepts it; otherwise dropItem places it near the player, first by reflection and then
 * by spawning an ItemEntity.
 */
package com.example.losermaster;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 礼物盒生成时，按概率给最近的玩家附赠爱的回响。
 */
public class GiftBoxHandler {

    private static final String BOX_ENTITY_ID = "touhou_little_maid:box";
    private static final String MSG_SUMMON = "终于...找到这个有你在的世界了";

    /**
     * Static UUID map holding the level.m_46467_() value when each entry was marked; cleanUp uses
     * it to expire old entries.
     */
    private static final Map<UUID, Long> GRANTED = new HashMap<UUID, Long>();
    private static final long KEEP_TICKS = 72000L;

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        try {
            Entity spawned = event.getEntity();
            if (spawned == null) return;
            if (!(event.getLevel() instanceof ServerLevel)) return;
            ServerLevel level = (ServerLevel) event.getLevel();

            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(spawned.m_6095_());
            if (key == null || !BOX_ENTITY_ID.equals(String.valueOf(key))) return;

            long now = level.m_46467_();
            // Pruning runs before the lookup, so expired entries cannot block a new grant.
            cleanUp(now);
            if (isGranted(spawned.m_20148_())) return;
            // Checking the passengers too means a box whose riders were marked earlier is skipped,
            // even if the box itself has a new UUID.
            if (hasGrantedPassenger(spawned)) return;

            Player player = nearestPlayer(level, spawned, LoserMasterConfig.rewardRadius);
            // With no player in range, nothing is marked, so a later join of the same box can
            // still grant.
            if (player == null) return;

            // 标记礼物盒及其乘客，避免重复附赠
            GRANTED.put(spawned.m_20148_(), now);
            for (Entity p : spawned.m_20197_()) {
                GRANTED.put(p.m_20148_(), now);
            }

            int chance = LoserMasterConfig.summonChance;
            // A chance of zero or less disables the reward.
            if (chance <= 0) return;
            // The roll is m_188500_() scaled by 100 and must be below chance; e.g. with chance 30,
            // a roll of 12.4 rewards and 42.7 returns.
            double roll = level.m_213780_().m_188500_() * 100.0D;
            if (roll >= chance) return;

            ItemStack stack = new ItemStack(ModItems.ECHO_OF_LOVE.get());

            // 优先放入玩家背包
            if (!player.m_36356_(stack)) {
                // 背包已满时掉落在玩家身边
                dropItem(level, player, stack);
            }

            // The message is sent whether the item went into the inventory or was dropped.
            player.m_213846_(Component.m_237113_(MSG_SUMMON));
            LoserMaster.log("祭坛附赠：已给予 " + player.m_7755_().getString() + " 一个爱的回响。");
        } catch (Throwable t) {
            // 不把异常传回游戏（避免拖崩）
            LoserMaster.logError("处理礼物盒附赠时出错（已忽略）", t);
        }
    }

    /**
     * A null UUID counts as not granted.
     */
    private static boolean isGranted(UUID id) {
        return id != null && GRANTED.containsKey(id);
    }

    private static boolean hasGrantedPassenger(Entity box) {
        try {
            for (Entity p : box.m_20197_()) {
                if (isGranted(p.m_20148_())) return true;
            }
        } catch (Throwable ignored) {
            // 获取乘客失败也不影响主要功能
        }
        return false;
    }

    private static void cleanUp(long now) {
        // Starts at 512 entries (>=); e.g. with now=100000, an entry stored at 27999 (gap 72001)
        // is removed and one at 28000 (gap exactly 72000) is kept.
        if (GRANTED.size() < 512) return;
        GRANTED.entrySet().removeIf(e -> now - e.getValue() > KEEP_TICKS);
    }

    private static Player nearestPlayer(ServerLevel level, Entity box, double radius) {
        try {
            // Only players inside this box-derived area are considered; the distance loop below
            // then picks among them.
            AABB area = box.m_20191_().m_82400_(radius);
            List<Player> players = level.m_45976_(Player.class, area);
            Player best = null;
            double bestDis = Double.MAX_VALUE;
            for (Player p : players) {
                double dx = p.m_20185_() - box.m_20185_();
                double dy = p.m_20186_() - box.m_20186_();
                double dz = p.m_20189_() - box.m_20189_();
                // Straight-line distance from the position differences; e.g. dx=3, dy=0, dz=4
                // gives 5. The strict < keeps the first player found on a tie.
                double dis = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (dis < bestDis) {
                    bestDis = dis;
                    best = p;
                }
            }
            return best;
        } catch (Throwable t) {
            // Any failure counts as "no player", so the caller returns without marking.
            return null;
        }
    }

    private static void dropItem(ServerLevel level, Player player, ItemStack stack) {
        // 先尝试反射调用 Player.drop，找不到就直接生成掉落物
        try {
            Method m = null;
            // getMethods returns methods in no set order, so the first public two-argument "drop"
            // found is the one used.
            for (Method mm : Player.class.getMethods()) {
                if (mm.getName().equals("drop") && mm.getParameterCount() == 2) {
                    m = mm;
                    break;
                }
            }
            if (m != null) {
                // If the call throws, control goes to the catch and then to the ItemEntity
                // fallback, which spawns the item 0.5 above the player.
                m.invoke(player, stack, false);
                return;
            }
        } catch (Throwable ignored) {
            // 反射失败也不影响主要功能，走 fallback
        }
        try {
            ItemEntity e = new ItemEntity(level, player.m_20185_(), player.m_20186_() + 0.5D, player.m_20189_(), stack);
            level.m_7967_(e);
        } catch (Throwable t) {
            LoserMaster.logError("背包已满且掉落失败", t);
        }
    }
}
