/*
 * Maid bauble that, on a qualifying death, runs a totem-style rescue and then starts a cooldown.
 * The cooldown end is stored as a game-tick value in the stack's NBT and is shared by onDeath,
 * which checks and sets it, and by the tooltip, which shows the remaining seconds through
 * remainingSeconds. The item itself only supplies a gold name, glint and tooltip text.
 */
package com.example.losermaster.item;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterConfig;
import com.example.losermaster.util.GradientText;
import com.github.tartaricacid.touhoulittlemaid.api.bauble.IMaidBauble;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 「春风祝颂」—— 放进女仆饰品栏的饰品。
 *
 * 女仆死亡时触发（带特定伤害类型标签的伤害除外）：
 *   生命设为 1 → 图腾动画（实体事件 35）→ 向主人播放图腾音效 → 生命至少回到上限一半
 *   → 清除非有益效果 → 抗性Ⅱ、再生Ⅰ、力量Ⅲ、伤害吸收Ⅱ（时长取自配置）→ 随机传送。
 *
 * 触发后把冷却结束时刻写进物品 NBT（冷却分钟数取自 LoserMasterConfig），冷却中不触发。
 */
public class SpringBlessingItem extends Item {

    private static final String SUBTITLE = "飞吧，朝向春天";
    public static final ChatFormatting NAME_COLOR = ChatFormatting.GOLD;

    public SpringBlessingItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        if (stack.m_41788_()) {
            return super.m_7626_(stack);
        }
        return Component.m_237113_("春风祝颂你的旅途").m_130940_(NAME_COLOR);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        try {
            tooltip.add(GradientText.subtitle(SUBTITLE));
            tooltip.add(GradientText.hint("放进她的饰品栏吧——危险来临时，春风会替你托住她"));
            if (level != null) {
                // The cooldown line needs a world clock, so it is left out when no level is
                // passed.
                long remain = Bauble.remainingSeconds(stack, level);
                if (remain > 0) {
                    tooltip.add(GradientText.warn("冷却中：还需 " + remain + " 秒"));
                } else {
                    tooltip.add(GradientText.hint("春风已就绪"));
                }
            }
        } catch (Throwable t) {
            tooltip.add(Component.m_237113_(SUBTITLE));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    // ================= 饰品行为：冷却 + 死亡触发 =================

    public static class Bauble implements IMaidBauble {

        /**
         * An absent tag or key reads as 0, which getCooldownEnd treats as "never used", so a new
         * stack is ready at once.
         */
        private static final String NBT_COOLDOWN = "SpringBlessingCooldownEnd";

        private static long getCooldownEnd(ItemStack stack) {
            try {
                if (stack.m_41782_() && stack.m_41783_() != null) {
                    return stack.m_41783_().m_128454_(NBT_COOLDOWN);
                }
            } catch (Throwable ignored) {
            }
            return 0L;
        }

        private static void setCooldownEnd(ItemStack stack, long end) {
            try {
                stack.m_41784_().m_128356_(NBT_COOLDOWN, end);
            } catch (Throwable ignored) {
            }
        }

        /** 冷却剩余秒数（向上取整，0=可用）。 */
        public static long remainingSeconds(ItemStack stack, Level level) {
            try {
                long left = getCooldownEnd(stack) - level.m_46467_();
                // Ticks are rounded up to seconds: 21 ticks left gives (21 + 19) / 20 = 2, and 1
                // tick gives 1, so the tooltip only shows ready when no ticks remain.
                return left <= 0 ? 0 : (left + 19) / 20;
            } catch (Throwable t) {
                return 0L;
            }
        }

        @Override
        public boolean onDeath(EntityMaid maid, ItemStack stack, DamageSource source) {
            try {
                if (source != null && source.m_269533_(DamageTypeTags.f_268738_)) {
                    return false; // 带该标签的伤害：不触发
                }
                long now = maid.m_9236_().m_46467_();
                long cooldownEnd = getCooldownEnd(stack);
                // The stored value is an absolute game time, so the cooldown keeps running while
                // the bauble sits in any inventory.
                if (cooldownEnd > now) {
                    LoserMaster.log("春风祝颂：冷却中（剩余 " + ((cooldownEnd - now) / 20) + " 秒），本次不触发。");
                    return false;
                }

                // The cooldown is written before any effect is applied. Example: 5 configured
                // minutes gives 5 * 60 * 20 = 6000 ticks.
                setCooldownEnd(stack, now + LoserMasterConfig.cooldownMinutes * 60L * 20L);

                // 1) 先把生命设为 1
                maid.m_21153_(1.0f);
                // 2) 恢复生命前先播放图腾动画
                maid.m_9236_().m_7605_(maid, (byte) 35);
                // 图腾音效只发给女仆当前主人，不做区域广播。
                playTotemSoundToOwner(maid);
                float mh = maid.m_21233_();
                float hp = maid.m_21223_();
                float half = mh * 0.5f;
                // Health was just set to 1, so with max 20 it becomes max(1, 10) = 10. With max 2
                // the half is 1, hp is not below it, and the maid is restored to the full 2.
                maid.m_21153_(Math.min(mh, Math.max(hp, hp < half ? half : mh)));
                // 3) 清除所有非有益效果
                clearHarmfulEffects(maid);
                // 4) 抗性Ⅱ + 再生Ⅰ + 力量Ⅲ + 伤害吸收Ⅱ
                addEffect(maid, MobEffects.f_19606_, LoserMasterConfig.resistanceSeconds, 1);  // 抗性Ⅱ
                addEffect(maid, MobEffects.f_19605_, LoserMasterConfig.regenerationSeconds, 0); // 再生Ⅰ
                addEffect(maid, MobEffects.f_19600_, LoserMasterConfig.strengthSeconds, 2);    // 力量Ⅲ
                // Effect amplifiers are zero-based, so 1 means level II and 2 means level III.
                addEffect(maid, MobEffects.f_19617_, LoserMasterConfig.resistanceSeconds, 1);  // 伤害吸收Ⅱ

                // 5) 随机传送
                TeleportHelper.tryTeleport(maid);

                LoserMaster.log("春风祝颂触发成功：" + maid.m_7755_().getString());
                return true;
            } catch (Throwable t) {
                LoserMaster.logError("春风祝颂触发时出错（已忽略，游戏继续）", t);
                return false;
            }
        }

        private void addEffect(EntityMaid maid, MobEffect effect, int seconds, int amp) {
            try {
                // The duration is converted from seconds to ticks at 20 per second.
                maid.m_7292_(new MobEffectInstance(effect, seconds * 20, amp));
            } catch (Throwable t) {
                LoserMaster.logError("添加效果失败", t);
            }
        }

        private void playTotemSoundToOwner(EntityMaid maid) {
            try {
                // Only a ServerPlayer owner has a connection to receive the packet, so other
                // owners or no owner means no sound.
                if (!(maid.m_269323_() instanceof ServerPlayer player)) return;

                // 只向主人发送图腾音效包。
                SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(
                        ResourceLocation.m_135820_("minecraft:item.totem.use"));
                if (sound == null) return;
                // The packet goes to the owner's connection alone, positioned at the maid, with a
                // seed drawn from the level's random source.
                player.f_8906_.m_9829_(new ClientboundSoundPacket(
                        Holder.m_205709_(sound), SoundSource.PLAYERS,
                        maid.m_20185_(), maid.m_20186_(), maid.m_20189_(),
                        1.0f, 1.0f, maid.m_9236_().m_213780_().m_188505_()));
            } catch (Throwable t) {
                LoserMaster.logError("播放图腾音效失败", t);
            }
        }

        private void clearHarmfulEffects(EntityMaid maid) {
            try {
                // The harmful effects are collected first and removed afterwards, so the maid's
                // active-effect collection is not changed while it is being iterated.
                List<MobEffect> toRemove = new ArrayList<>();
                for (MobEffectInstance inst : maid.m_21220_()) {
                    if (!inst.m_19544_().m_8093_()) { // 非有益 = 负面
                        toRemove.add(inst.m_19544_());
                    }
                }
                for (MobEffect e : toRemove) {
                    maid.m_21195_(e);
                }
            } catch (Throwable t) {
                LoserMaster.logError("清除负面效果失败", t);
            }
        }
    }
}
