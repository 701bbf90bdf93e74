// 替身：Touhou Little Maid 的 InteractMaidEvent（此处无法获得 TLM），玩家右键女仆，可以取消。
package com.github.tartaricacid.touhoulittlemaid.api.event;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class InteractMaidEvent extends Event {

    private final EntityMaid maid;
    private final Player player;
    private final ItemStack stack;

    public InteractMaidEvent(EntityMaid maid, Player player, ItemStack stack) {
        this.maid = maid;
        this.player = player;
        this.stack = stack;
    }

    public EntityMaid getMaid() {
        return maid;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getStack() {
        return stack;
    }
}
