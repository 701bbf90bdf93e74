// 替身：Touhou Little Maid 的 AddJadeInfoEvent（此处无法获得 TLM），TLM 给女仆显示的 Jade 提示。
package com.github.tartaricacid.touhoulittlemaid.api.event;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraftforge.eventbus.api.Event;
import snownee.jade.api.ITooltip;

public class AddJadeInfoEvent extends Event {

    private final EntityMaid maid;
    private final ITooltip tooltip;

    public AddJadeInfoEvent(EntityMaid maid, ITooltip tooltip) {
        this.maid = maid;
        this.tooltip = tooltip;
    }

    public EntityMaid getMaid() {
        return maid;
    }

    public ITooltip getTooltip() {
        return tooltip;
    }
}
