package com.example.losermaster.bond;

import com.example.losermaster.LoserMasterConfig;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.network.chat.Component;

/**
 * 女仆名称取法助手。
 *
 * <p>根据配置 {@link LoserMasterConfig#maidNameMode} 与 {@link LoserMasterConfig#maidNameCustom}
 * 产出描述用女仆名：
 * <ul>
 *   <li>模式 1 且自定义名非空 → 返回自定义名；</li>
 *   <li>否则 → 返回女仆的真实名字（{@code maid.getName().getString()}）。</li>
 * </ul>
 */
public final class MaidNameHelper {

    private MaidNameHelper() {}

    /**
     * 取女仆描述用名。永不抛异常。
     *
     * @param maid 目标女仆
     * @return 模式 1 → 自定义名（为空回退真实名）；其他模式 → 真实名；取不到时返回 "女仆"
     */
    public static String displayName(EntityMaid maid) {
        try {
            // In mode 1 a non-empty custom name wins even when maid is null.
            if (LoserMasterConfig.maidNameMode == 1) {
                String custom = LoserMasterConfig.maidNameCustom;
                if (custom != null && !custom.isEmpty()) {
                    return custom;
                }
            }
            if (maid == null) {
                return "女仆";
            }
            Component n = maid.m_7755_();
            if (n == null) {
                return "女仆";
            }
            // An empty real name is returned as is. Only a null maid, a null name or a throw gives
            // the fallback.
            return n.getString();
        } catch (Throwable t) {
            return "女仆";
        }
    }
}
