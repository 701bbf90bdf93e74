// 替身：Forge 1.20.1 的 PlayerInteractEvent（此处无法获得 Forge），玩家右键某个实体。
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends Event {

    private final Player player;
    private final ItemStack stack;

    protected PlayerInteractEvent(Player player, ItemStack stack) {
        this.player = player;
        this.stack = stack;
    }

    public Player getEntity() {
        return player;
    }

    /** 所用那只手里的物品。 */
    public ItemStack getItemStack() {
        // This returns the stack given to the constructor, while Forge reads the player's item in
        // the event's hand.
        return stack;
    }

    public static class EntityInteract extends PlayerInteractEvent {

        private final Entity target;

        public EntityInteract(Player player, ItemStack stack, Entity target) {
            super(player, stack);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
