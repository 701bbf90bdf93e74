/*
 * Plain item whose only custom behaviour is one dark-gray description line in its tooltip.
 */
package com.example.losermaster.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 礼物盒物品，只附带一行描述文字。
 */
public class GiftBoxItem extends Item {

    public GiftBoxItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Any exception is swallowed, so the worst case is a missing description line rather than
        // a broken tooltip.
        try {
            tooltip.add(Component.m_237113_("把它和心意一起，包成一份惊喜")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } catch (Throwable ignored) {
            // 描述只是装饰；绝不能崩。
        }
    }
}
