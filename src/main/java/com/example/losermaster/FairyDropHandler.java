/*
 * Runs on LivingDropsEvent and acts only on entities whose registry id is touhou_little_maid:fairy
 * and whose level is a ServerLevel. Each fairy is handled once per UUID. If both config flags
 * allow it, dropCharm spawns one extra charm item at the body. If containsEcho finds the echo item
 * in the event's drop list and the killer is a Player, that player gets a chat message. Every
 * method catches Throwable and only logs it, so errors stop here.
 */
package com.example.losermaster;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 女仆妖精死亡时的掉落处理：可额外掉落未激活魂符，掉落爱的回响时向击杀玩家发送文字。
 */
public class FairyDropHandler {

    private static final String FAIRY_ENTITY_ID = "touhou_little_maid:fairy";
    private static final String CHARM_ITEM_ID = "touhou_little_maid:smart_slab_init";
    private static final String ECHO_ITEM_ID = "loser_master:echo_of_love";
    private static final String MSG_FAIRY = "终于...找到你了......请不要悲伤，我永远在你身边";

    /**
     * Static UUID set shared by all events, mapped to the level.m_46467_() value at first sight; a
     * second drops event for the same fairy returns early.
     */
    private static final Map<UUID, Long> HANDLED = new HashMap<UUID, Long>();
    /**
     * Pruning age: an entry is removed once the current value is more than 72000 past the stored
     * one.
     */
    private static final long KEEP_TICKS = 72000L;

    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        try {
            LivingEntity dead = event.getEntity();
            if (dead == null) return;
            if (!(dead.m_9236_() instanceof ServerLevel)) return;
            ServerLevel level = (ServerLevel) dead.m_9236_();

            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(dead.m_6095_());
            // Compares the key's string form, so only this exact id passes; a type with no
            // registry key gives null and returns.
            if (key == null || !FAIRY_ENTITY_ID.equals(String.valueOf(key))) return;

            long now = level.m_46467_();
            if (HANDLED.containsKey(dead.m_20148_())) return;
            // The UUID is recorded before any drop work, so if a later step throws, this fairy is
            // still treated as handled.
            HANDLED.put(dead.m_20148_(), now);
            // Pruning runs only above 512 entries; e.g. with now=100000, an entry stored at 20000
            // (gap 80000) is removed and one at 40000 is kept. If all entries are recent, the map
            // stays above 512.
            if (HANDLED.size() > 512) {
                HANDLED.entrySet().removeIf(e -> now - e.getValue() > KEEP_TICKS);
            }

            Entity attacker = event.getSource() != null
                    ? event.getSource().m_7639_()
                    : null;
            // Reads the event's drop list as it is now; the charm spawned below is never added to
            // that list, so it cannot make hasEcho true.
            boolean hasEcho = containsEcho(event.getDrops());

            // The charm needs both flags; it does not depend on the echo or on who the killer was.
            if (LoserMasterConfig.fairyEchoEnabled && LoserMasterConfig.fairyDropExtraCharm) {
                dropCharm(level, dead);
            }

            if (hasEcho && attacker instanceof Player) {
                Player player = (Player) attacker;
                player.m_213846_(Component.m_237113_(MSG_FAIRY));
                LoserMaster.log("女仆妖精：已掉落爱的回响，并向击杀者发送叙事文字。");
            } else if (hasEcho) {
                LoserMaster.log("女仆妖精：已掉落爱的回响，但击杀者不是玩家，未发送文字。");
            }
        } catch (Throwable t) {
            LoserMaster.logError("处理女仆妖精掉落时出错（已忽略）", t);
        }
    }

    private boolean containsEcho(Iterable<ItemEntity> drops) {
        try {
            if (drops == null) return false;
            // The echo item is looked up on every call; an id that fails to parse or is not
            // registered makes the check false.
            ResourceLocation echoId = ResourceLocation.m_135820_(ECHO_ITEM_ID);
            if (echoId == null) return false;
            Item echo = ForgeRegistries.ITEMS.getValue(echoId);
            if (echo == null) return false;
            for (ItemEntity e : drops) {
                if (e == null) continue;
                // Matches on the Item of each entity's stack only, so stack count and tags do not
                // matter; the first match ends the loop.
                if (e.m_32055_().m_41720_() == echo) return true;
            }
        } catch (Throwable t) {
            LoserMaster.logError("检查掉落列表失败", t);
        }
        return false;
    }

    private void dropCharm(ServerLevel level, LivingEntity dead) {
        try {
            ResourceLocation charmId = ResourceLocation.m_135820_(CHARM_ITEM_ID);
            if (charmId == null) return;
            Item charm = ForgeRegistries.ITEMS.getValue(charmId);
            if (charm == null) {
                LoserMaster.log("未找到魂符物品：" + CHARM_ITEM_ID);
                return;
            }
            ItemStack stack = new ItemStack(charm);

            // Placed at the body's coordinates, 0.5 higher on the vertical axis, holding a
            // single-item stack.
            ItemEntity entity = new ItemEntity(
                    level,
                    dead.m_20185_(),
                    dead.m_20186_() + 0.5D,
                    dead.m_20189_(),
                    stack
            );
            entity.m_32060_();
            level.m_7967_(entity);
            LoserMaster.log("女仆妖精：已掉落未激活魂符 " + CHARM_ITEM_ID);
        } catch (Throwable t) {
            LoserMaster.logError("掉落魂符失败", t);
        }
    }
}
