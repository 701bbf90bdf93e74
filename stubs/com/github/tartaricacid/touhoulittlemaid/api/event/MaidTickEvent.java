// 替身：Touhou Little Maid 的 MaidTickEvent（此处无法获得 TLM），女仆每个 tick 发一次。
package com.github.tartaricacid.touhoulittlemaid.api.event;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraftforge.eventbus.api.Event;

public class MaidTickEvent extends Event {

    private final EntityMaid maid;

    public MaidTickEvent(EntityMaid maid) {
        this.maid = maid;
    }

    public EntityMaid getMaid() {
        return maid;
    }
}
