/*
 * Gift item bound to one GiftType, which supplies its untranslated Chinese display name. Its
 * tooltip adds a hint to give it while sneaking.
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
 * 送给女仆的「小惊喜」礼物，种类由 {@link GiftType} 决定。
 * 潜行时右击女仆赠送。
 */
public class GiftItem extends Item {

    /**
     * The type can be null, so readers such as the display name must check for it.
     */
    private final GiftType type;

    public GiftItem(GiftType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public GiftType getGiftType() {
        return type;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // A custom name wins; a null type falls back to a generic name, and any exception falls
        // back to the default item name.
        try {
            if (stack.m_41788_()) {
                return super.m_7626_(stack);
            }
            // 未改名时按礼物种类显示中文名。
            return Component.m_237113_(type == null ? "给她的小惊喜" : type.zhName)
                    .m_130940_(ChatFormatting.LIGHT_PURPLE);
        } catch (Throwable t) {
            return super.m_7626_(stack);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        try {
            tooltip.add(Component.m_237113_("潜行时右击女仆，把这份心意送给她")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } catch (Throwable ignored) {
        }
    }
}
