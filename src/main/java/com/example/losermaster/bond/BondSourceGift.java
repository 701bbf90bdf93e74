/*
 * Handles a player handing a gift item to a maid on the server. deliver checks the stack, the
 * level and ownership, then enforces a configurable daily cap. It awards points through
 * BondCapability and advances the per-day gift counter. Only after that does it send a chat line,
 * heart particles and a sound to that one player, and then consume one item. A static map keyed by
 * maid UUID caches each maid's in-game day and a randomly rolled favourite gift type; a match uses
 * the favourite scoring and favourite lines. Most steps swallow throwables so a failure never
 * breaks the interaction.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterConfig;
import com.example.losermaster.item.GiftItem;
import com.example.losermaster.item.GiftType;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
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
import net.minecraftforge.registries.ForgeRegistries;

public final class BondSourceGift {

    /**
     * Length of one in-game day in ticks; game time divided by it gives the day index, so tick
     * 50000 falls on day 2.
     */
    private static final long TICKS_PER_DAY = 24000L;

    private BondSourceGift() {
    }

    /**
     * Per-maid cache entry. day starts at Long.MIN_VALUE so the first lookup never matches a real
     * day index and forces a fresh roll.
     */
    private static final class State {
        long day = Long.MIN_VALUE;
        int acceptedToday;
        GiftType favorite;
    }

    /**
     * Shared, unsynchronized cache keyed by maid UUID; entries are created on first lookup and
     * only removed through forget or clear.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    /**
     * Reply templates; sendLine replaces every %s with the maid's display name, so lines with two
     * %s get the name twice.
     */
    private static final String[] LINES_ACCEPT = {
            "欸……这是给 %s 的吗？谢谢主人！",
            "主人的手……好暖。这个 %s 会好好收着的。",
            "%s 收下啦。其实，只要是你给的，什么都好。",
            "这、这个……%s 很喜欢哦，真的。",
            "嘿嘿……被主人惦记着，比礼物本身还开心呢。",
            "主人怎么会想到送这个呀？%s 都记在心里了。",
            "谢谢主人。%s 会把它放在每天都能看见的地方。",
            "呀，被主人发现了 %s 想要这个……",
            "%s 收下了哦。作为回礼……%s 今天可以多陪主人一会儿吗？",
            "主人对 %s 这么好，%s 会得意忘形的哦。",
            "唔……该说什么好呢。总之，谢谢主人。",
            "%s 把它藏在怀里了，谁都不给看。"
    };

    private static final String[] LINES_FAVORITE = {
            "这个……！主人怎么会知道 %s 一直想要这个……",
            "呜……%s 是不是被主人看穿了。",
            "谢谢、谢谢主人……%s 现在高兴得说不出话来了。",
            "主人是怎么知道的呀……%s 明明谁都没说过。",
            "是它、真的是它……！今天一整天 %s 都会笑着的。"
    };

    /**
     * Used when the daily cap is already reached; the gift stays with the player.
     */
    private static final String[] LINES_REFUSE = {
            "主人，%s 今天已经收过一份心意了……明天再给 %s 好不好？",
            "今天就到这里吧。再收下去，%s 会变得太贪心的。",
            "这份先留在主人那里……明天，%s 会等着你的。"
    };

    /** 判定一个物品是不是「可赠送礼物」（即 GiftItem）。 */
    public static boolean isGift(ItemStack stack) {
        try {
            // Any exception while inspecting the stack is treated as not a gift.
            return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof GiftItem;
        } catch (Throwable t) {
            return false;
        }
    }

    /** 返回礼物的类型；非礼物返回 null。 */
    public static GiftType typeOf(ItemStack stack) {
        try {
            // isGift already rejects null and empty stacks, so the cast below only sees GiftItem
            // instances.
            if (!isGift(stack)) return null;
            return ((GiftItem) stack.m_41720_()).getGiftType();
        } catch (Throwable t) {
            return null;
        }
    }

    /** 读取女仆当天的「最想要」偏好（必要时会建立或刷新当日状态）；取不到返回 null。 */
    public static GiftType favoriteOf(EntityMaid maid) {
        try {
            // Favourites are only tracked in a server level; a client-side maid yields null.
            if (maid == null || !(maid.m_9236_() instanceof ServerLevel level)) return null;
            long gameTime = level.m_46467_();
            // Reading the favourite goes through stateOf, so it can roll a new favourite when the
            // day has changed.
            return stateOf(maid, gameTime).favorite;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 尝试把手持礼物赠给女仆。
     *
     * @return true = 这次交互已被处理（无论成败）；false = 这不是一次可处理的礼物赠送。
     * 物品是否消耗由内部按是否成功结算决定。
     */
    public static boolean deliver(EntityMaid maid, Player player, ItemStack stack) {
        try {
            // These early false returns let the caller fall back to normal maid interaction;
            // another player's maid is treated like a non-gift.
            if (maid == null || player == null || stack == null) return false;
            GiftType type = typeOf(stack);
            if (type == null) return false;
            if (!(maid.m_9236_() instanceof ServerLevel level)) return false;
            if (!isOwner(maid, player)) return false;

            long gameTime = level.m_46467_();
            State st = stateOf(maid, gameTime);

            // 可配置的每日礼物上限；<=0 视为无限制。
            int cap = LoserMasterConfig.bondGiftDailyCap;
            // The daily count comes from GiftCounterCapability, not the cached State. With cap 3
            // and before 3 the gift is refused and kept, but true is returned so the click counts
            // as handled.
            int before = GiftCounterCapability.acceptedToday(maid, gameTime);
            if (cap > 0 && before >= cap) {
                sendLine(player, pick(LINES_REFUSE, level), maid, net.minecraft.ChatFormatting.GRAY);
                LoserMaster.log("羁绊来源[赠礼]：" + nameOf(maid) + " 今日已接受 " + before + "/" + cap + " 个礼物，本次拒绝（物品未消耗）");
                return true;
            }

            // A null favourite never matches, so a missing roll always scores as an ordinary gift.
            boolean isFavorite = st.favorite != null && st.favorite == type;
            int gain = type.pointsFor(isFavorite);
            // 好感度原值仅用于日志。
            int favBefore = -1;
            try { favBefore = maid.getFavorability(); } catch (Throwable ignored) { }
            // 分发前后各取一次羁绊值，用来识别本次是否真正写入了羁绊值。
            int bondBefore = BondCapability.getPointsSafe(maid);
            boolean added = BondCapability.addBondOrFavor(maid, gain);
            int bondAfter = BondCapability.getPointsSafe(maid);
            // BondCapability may route the gain to favorability instead of bond points, so only a
            // rise in bond points counts as written: 40 → 45 is written, while 40 → 40 means the
            // favour path was used.
            boolean bondWritten = bondAfter > bondBefore;
            try { FavorabilityTracker.track(maid); } catch (Throwable ignored) { }
            // The counter only advances when the award took effect, so a failed award neither
            // consumes the item nor uses up the day's allowance; otherwise the log shows the
            // unchanged count.
            int afterCount = added ? GiftCounterCapability.markAccepted(maid, gameTime) : before;
            LoserMaster.log("羁绊来源[赠礼]：" + nameOf(maid) + " 收到 [" + type.id + "] +" + gain
                    + (isFavorite ? "（★最想要）" : "")
                    + (bondWritten
                        ? "（计入羁绊值 " + bondBefore + " → " + bondAfter + "）"
                        : "（好感度未满，计入好感度，原 " + favBefore + "）")
                    + "，今日 " + afterCount + "/" + (cap <= 0 ? "∞" : String.valueOf(cap))
                    + "，可赠物品种类标签 " + type.itemTag().f_203868_());

            if (!added) {
                // 加分未生效：不消耗物品。
                LoserMaster.log("羁绊来源[赠礼]：加分未生效，物品未消耗。");
                return true;
            }

            // 仅当本次确实写入了「羁绊值」才即刻把最新值推送到客户端。
            if (bondWritten) {
                try {
                    BondCapability.IBond b = BondCapability.get(maid);
                    // Sends the new points together with the absorb values already stored; skipped
                    // when no bond capability is attached.
                    if (b != null) BondNetwork.sync(maid, bondAfter, b.getAbsorb(), b.getAbsorbCooldownEnd());
                } catch (Throwable t) {
                    LoserMaster.logError("羁绊来源[赠礼]：同步羁绊值失败（已忽略）", t);
                }
            }

            // 回应：最想要的礼物换一句更心动的台词。
            sendLine(player, pick(isFavorite ? LINES_FAVORITE : LINES_ACCEPT, level), maid,
                    isFavorite ? net.minecraft.ChatFormatting.LIGHT_PURPLE : net.minecraft.ChatFormatting.WHITE);
            // Effects go only to the giving player, after the award and before the item is
            // consumed.
            sendHeartsTo(player, level, maid);
            playLevelUpSoundTo(player, level, maid);

            // 结算成功才消耗礼物（创造模式不扣）。
            try {
                // Creative-mode check on the player's abilities decides whether the stack shrinks
                // by one.
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
            } catch (Throwable t) {
                LoserMaster.logError("羁绊来源[赠礼]：消耗礼物失败（已忽略）", t);
            }
            return true;
        } catch (Throwable t) {
            // The item cannot have been consumed when this catch runs, because shrinking is the
            // last step and has its own catch.
            LoserMaster.logError("羁绊来源[赠礼]：赠送失败（已忽略，物品未消耗）", t);
            // 失败时不消耗，返回 false 交还原流程。
            return false;
        }
    }

    /** 遗忘某女仆的缓存。 */
    public static void forget(UUID maidUuid) {
        try { STATES.remove(maidUuid); } catch (Throwable ignored) { }
    }

    /** 诊断用：缓存条目数。 */
    public static int trackedCount() {
        return STATES.size();
    }

    /** 清空缓存。 */
    public static void clear() {
        try { STATES.clear(); } catch (Throwable ignored) { }
    }

    /**
     * Creates the entry on first use, then re-rolls the favourite whenever the day index changes:
     * tick 23999 (day 0) and tick 24000 (day 1) give the same maid a fresh favourite. The second
     * null check retries a roll that yielded null.
     */
    private static State stateOf(EntityMaid maid, long gameTime) {
        UUID id = maid.m_20148_();
        State st = STATES.get(id);
        if (st == null) {
            st = new State();
            STATES.put(id, st);
        }
        long today = gameTime / TICKS_PER_DAY;
        if (st.day != today) {
            st.day = today;
            st.acceptedToday = 0;
            st.favorite = rollFavorite(maid);
        }
        if (st.favorite == null) {
            st.favorite = rollFavorite(maid);
        }
        return st;
    }

    private static GiftType rollFavorite(EntityMaid maid) {
        try {
            if (maid.m_9236_() instanceof ServerLevel level) {
                // Passes a roll in 0..99 to GiftType.byRoll; outside a server level or on error
                // the fallback is SWEET.
                return GiftType.byRoll(level.m_213780_().m_188503_(100));
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[赠礼]：抽取「最想要」失败（已忽略）", t);
        }
        return GiftType.SWEET;
    }

    private static boolean isOwner(EntityMaid maid, Player player) {
        try {
            UUID owner = maid.m_21805_();
            // Unowned maids accept gifts from anyone, and an error while reading the owner also
            // counts as ownership.
            if (owner == null) return true;
            return owner.equals(player.m_20148_());
        } catch (Throwable t) {
            return true;
        }
    }

    private static String pick(String[] lines, ServerLevel level) {
        try {
            if (lines == null || lines.length == 0) return "";
            // Random index in [0, length); both the range check and the catch fall back to the
            // first line.
            int idx = level.m_213780_().m_188503_(lines.length);
            if (idx < 0 || idx >= lines.length) idx = 0;
            return lines[idx];
        } catch (Throwable t) {
            return (lines != null && lines.length > 0) ? lines[0] : "";
        }
    }

    private static void sendLine(net.minecraft.world.entity.player.Player player, String template,
                                 EntityMaid maid, net.minecraft.ChatFormatting color) {
        try {
            if (template == null || template.isEmpty()) return;
            // %s 换成女仆的显示名。
            String person = com.example.losermaster.bond.MaidNameHelper.displayName(maid);
            // Without a display name the %s placeholders stay in the text as they are.
            String text = person == null ? template : template.replace("%s", person);
            // 加上女仆的台词前缀。
            text = MaidVoice.withPrefix(maid, text);
            // 直接用字面文本构造，名字或前缀里的 % 不会被当作占位符。
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(text).m_130940_(color));
        } catch (Throwable t) {
            try {
                // Fallback sends the raw template with no color, name substitution or prefix.
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_(template));
            } catch (Throwable ignored) { }
        }
    }

    private static String nameOf(EntityMaid maid) {
        try {
            return maid.m_7755_().getString();
        } catch (Throwable t) {
            return "女仆";
        }
    }

    /** 仅对点击方播放原版升级音效，直接给点击方发包。 */
    private static void playLevelUpSoundTo(Player player, ServerLevel level, EntityMaid maid) {
        try {
            if (!(player instanceof ServerPlayer sp)) return;
            ResourceLocation id = ResourceLocation.m_135820_("minecraft:entity.player.levelup");
            if (id == null) return;
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(id);
            if (sound == null) {
                LoserMaster.log("羁绊来源[赠礼]：未找到升级音效 " + id);
                return;
            }
            // Sent straight to this player's connection at the maid's position, with volume and
            // pitch 1.0 and a random seed, so nearby players hear nothing.
            sp.f_8906_.m_9829_(new ClientboundSoundPacket(
                    Holder.m_205709_(sound),
                    SoundSource.PLAYERS,
                    maid.m_20185_(), maid.m_20186_(), maid.m_20189_(),
                    1.0f, 1.0f,
                    level.m_213780_().m_188505_()));
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[赠礼]：播放升级音效失败（已忽略）", t);
        }
    }

    /** 仅对点击方发送原版爱心粒子，数量不超过 40。 */
    private static void sendHeartsTo(Player player, ServerLevel level, EntityMaid maid) {
        try {
            if (!(player instanceof ServerPlayer sp)) return;
            ParticleType<?> type = ForgeRegistries.PARTICLE_TYPES
                    .getValue(ResourceLocation.m_135820_("minecraft:heart"));
            if (type == null) return;
            ParticleOptions options = (ParticleOptions) type;
            int count = LoserMasterConfig.particleCount;
            // The configured particle count is clamped to at most 40 packets; zero or a negative
            // value sends none.
            int cap = 40;
            if (count > cap) count = cap;
            for (int i = 0; i < count; i++) {
                // X and Z offsets fall in [-1, 1) around the maid and Y in [0.5, 1.5) above her Y
                // position; a random draw of 0.75 gives an X offset of 0.5.
                double offsetX = (level.m_213780_().m_188500_() - 0.5) * 2.0;
                double offsetZ = (level.m_213780_().m_188500_() - 0.5) * 2.0;
                double offsetY = 0.5 + level.m_213780_().m_188500_() * 1.0;
                // Each packet carries one particle with zero spread and speed, so only the random
                // offsets above scatter the hearts.
                sp.f_8906_.m_9829_(new ClientboundLevelParticlesPacket(
                        options,
                        false,
                        maid.m_20185_() + offsetX,
                        maid.m_20186_() + offsetY,
                        maid.m_20189_() + offsetZ,
                        0.0f, 0.0f, 0.0f,
                        0.0f,
                        1));
            }
        } catch (Throwable t) {
            LoserMaster.logError("羁绊来源[赠礼]：发送爱心粒子失败（已忽略）", t);
        }
    }
}
