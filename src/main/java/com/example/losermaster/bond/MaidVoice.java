package com.example.losermaster.bond;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * 玩家向统一话术层。
 *
 * <p>话术以女仆<b>真实名字</b>+尖括号前缀呈现，例如「&lt;名字&gt; 想和你玩五子棋。」，
 * 便于一眼识别是谁在说话。
 *
 * <p>所有方法内部兜底、绝不抛异常。
 */
public final class MaidVoice {

    private MaidVoice() {}

    /**
     * 取实体真实名字。永不抛异常。
     *
     * @param maid 目标女仆 / 实体
     * @return 真实名字；null 或无名时返回 "女仆"
     */
    public static String realName(Entity maid) {
        try {
            if (maid == null) {
                return "女仆";
            }
            Component n = maid.m_7755_();
            if (n == null) {
                return "女仆";
            }
            String s = n.getString();
            // Unlike MaidNameHelper.displayName, an empty name also falls back here.
            if (s == null || s.isEmpty()) {
                return "女仆";
            }
            return s;
        } catch (Throwable t) {
            return "女仆";
        }
    }

    /** 取 "<name>" 前缀（不含后续正文）。 */
    public static String prefix(Entity maid) {
        // No space is added after the bracket: body "hi" gives "<Name>hi", so the body must supply
        // its own separator.
        return "<" + realName(maid) + ">";
    }

    /**
     * 把 "<name>" 前缀拼到正文前；正文为 null 时只返回前缀。永不抛异常。
     *
     * @param maid 女仆 / 实体
     * @param body 正文
     */
    public static String withPrefix(Entity maid, String body) {
        try {
            String b = body == null ? "" : body;
            return prefix(maid) + b;
        } catch (Throwable t) {
            // Returns null when body was null.
            return body;
        }
    }

    /**
     * 拼装 "<name>" 前缀 + 正文为聊天行。永不抛异常。
     */
    public static Component line(Entity maid, String body) {
        try {
            return Component.m_237113_(withPrefix(maid, body));
        } catch (Throwable t) {
            // String.valueOf turns a null body into the text "null".
            return Component.m_237113_(String.valueOf(body));
        }
    }
}
