/*
 * Glowing keepsake item whose default name is a quoted literal in light purple, and whose tooltip
 * adds a gradient subtitle and a hint to hand it over while sneaking.
 */
package com.example.losermaster.item;

import com.example.losermaster.util.GradientText;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 「爱的回响」—— 纪念品物品，潜行时交给女仆。
 */
public class EchoOfLoveItem extends Item {

    /** 名称渐变色：浅粉 → 玫粉 → 樱桃红 → 深绯红。 */
    private static final int[] NAME_COLORS = {
            0xFFC8DC, // 浅粉
            0xFF8FB1, // 玫粉
            0xFF3B5C, // 樱桃红
            0xD4183F  // 深绯红
    };

    public static final String SUBTITLE = "再次见面时，心跳比我先认出你";
    public static final ChatFormatting NAME_COLOR = ChatFormatting.LIGHT_PURPLE;

    public EchoOfLoveItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        if (stack.m_41788_()) {
            return super.m_7626_(stack);
        }
        // 未改名时显示带引号的名称，淡紫色。
        return Component.m_237113_("“爱的回响”").m_130940_(NAME_COLOR);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // If building the styled lines throws, a plain subtitle is added instead, so that
        // rendering the tooltip never fails.
        try {
            // 副标题 + 使用提示
            tooltip.add(GradientText.subtitle(SUBTITLE));
            tooltip.add(Component.m_237113_("潜行时，把它交到她手里——她会明白你的心意")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } catch (Throwable t) {
            // 兜底：工具提示绝不能崩。
            tooltip.add(Component.m_237113_(SUBTITLE));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // 发光外观。
        return true;
    }
}
