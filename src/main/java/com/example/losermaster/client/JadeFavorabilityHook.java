/*
 * Removes, on the client, the two favorability lines that Touhou Little Maid adds to a maid's Jade
 * tooltip once her favorability has reached BondLevels.FAVORABILITY_MAX. register attaches a
 * callback that Jade runs after it has collected a tooltip. The callback rebuilds both lines from
 * the same translation keys, using the maid's current level and next-level points. It then
 * flattens each tooltip line to text with lineText and deletes the lines that sameLine matches.
 * Any failure is logged and the tooltip is left as it was.
 */
package com.example.losermaster.client;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.bond.BondLevels;
import com.github.tartaricacid.touhoulittlemaid.entity.favorability.FavorabilityManager;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import snownee.jade.api.Accessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.callback.JadeTooltipCollectedCallback;
import snownee.jade.api.ui.IElement;
import snownee.jade.impl.Tooltip;

/**
 * Jade 好感度行隐藏钩子（仅客户端）。
 *
 * 在「好感度满」时，精确抑制女仆 Jade 悬停信息中"原版两行"那两句。
 *
 * 只按原版文案精确移除——不移除 Jade 悬停信息里的其他行。实现方式：对每条 Jade
 * 悬停行做文本提取，与原版文案做比较（文案含未填的 "%" 时按其前缀比较），命中才移除。
 */
final class JadeFavorabilityHook {

    /** 原版好感度行的翻译键。 */
    private static final String KEY_FAVORABILITY =
            "top.touhou_little_maid.entity_maid.favorability";
    /** 原版「离下一级好感度还差」行的翻译键。 */
    private static final String KEY_NEXT_POINT =
            "top.touhou_little_maid.entity_maid.nex_favorability_point";

    private JadeFavorabilityHook() {
    }

    static void register(IWailaClientRegistration registration) {
        // Jade must call this from its client registration; the callback holds no state, so one
        // instance serves every tooltip.
        registration.addTooltipCollectedCallback(new Callback());
    }

    private static final class Callback implements JadeTooltipCollectedCallback {
        @Override
        public void onTooltipCollected(ITooltip tooltip, Accessor<?> accessor) {
            try {
                // The line list is only reachable through Jade's Tooltip class, so any other
                // ITooltip is passed through unchanged.
                if (!(tooltip instanceof Tooltip)) {
                    return;
                }
                if (!(accessor instanceof EntityAccessor)) {
                    return;
                }
                Entity entity = ((EntityAccessor) accessor).getEntity();
                if (!(entity instanceof EntityMaid)) {
                    return;
                }
                EntityMaid maid = (EntityMaid) entity;

                // 好感度没满就完全不碰（两行照常显示）。
                if (maid.getFavorability() < BondLevels.FAVORABILITY_MAX) {
                    return;
                }
                FavorabilityManager manager = maid.getFavorabilityManager();
                if (manager == null) {
                    return;
                }

                // 用同一套原版翻译拼出这两句的"基准文案"，再逐行精确比对。
                String baseFavor = Component.m_237110_(KEY_FAVORABILITY, manager.getLevel()).getString();
                String baseNext = Component.m_237110_(KEY_NEXT_POINT, manager.nextLevelPoint()).getString();

                // 逆序遍历：便于从尾部移除而不打乱索引。
                List<Tooltip.Line> lines = ((Tooltip) tooltip).lines;
                // Walking from the end means removing index i only shifts lines already visited; a
                // forward loop would skip the line after each removal.
                for (int i = lines.size() - 1; i >= 0; i--) {
                    Tooltip.Line line = lines.get(i);
                    String text = lineText(line);

                    if (sameLine(text, baseFavor) || sameLine(text, baseNext)) {
                        lines.remove(i);
                    }
                }
            } catch (Throwable t) {
                LoserMaster.logError("羁绊：隐藏 Jade 好感度行失败（已忽略）", t);
            }
        }
    }

    /** 取出一行（左+右两列）的纯文本。 */
    private static String lineText(Tooltip.Line line) {
        if (line == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        appendElements(sb, line, IElement.Align.LEFT);
        appendElements(sb, line, IElement.Align.RIGHT);
        // Left text goes before right text, and the result is trimmed so that padding in either
        // column cannot block an exact match.
        return sb.toString().trim();
    }

    private static void appendElements(StringBuilder sb, Tooltip.Line line,
                                       IElement.Align align) {
        List<IElement> elements = line.getAlignedElements(align);
        if (elements == null) {
            return;
        }
        for (int i = 0; i < elements.size(); i++) {
            IElement e = elements.get(i);
            if (e == null) {
                continue;
            }
            String m = e.getMessage();
            if (m != null) {
                sb.append(m);
            }
        }
    }

    /**
     * 精确比对：行完全相等即命中；若基准文案含未填的 "%"（且不在开头），
     * 则以 "%" 之前的字面前缀判定。
     */
    private static boolean sameLine(String text, String base) {
        // An empty base is rejected so that an unresolved template can never match, and remove,
        // blank tooltip lines.
        if (text == null || base == null || base.isEmpty()) {
            return false;
        }
        if (text.equals(base)) {
            return true;
        }
        // Example: for base "ab%c" the prefix is "ab", so the text "ab 3" matches; a '%' at index
        // 0 gives p = 0, and then only an exact match counts.
        int p = base.indexOf('%');
        return p > 0 && text.startsWith(base.substring(0, p));
    }
}
