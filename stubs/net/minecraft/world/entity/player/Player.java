// Stand-in for Minecraft 1.20.1's Player (the game can't be had here): a 36-slot inventory, abilities, sleep timer, messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Player extends LivingEntity {

    private final String name;
    private final Abilities abilities = new Abilities();
    private int sleepTimer;
    /** Host helper: the 36 inventory slots. */
    public final List<ItemStack> inventory = new ArrayList<>();
    /** Host helper: every system message this player was sent. */
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level, String name) {
        super(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:player")), level);
        this.name = name;
        for (int i = 0; i < 36; i++) {
            inventory.add(ItemStack.EMPTY);
        }
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        messages.add(message);
    }

    /** addItem: fills stacks of the same item, then empty slots; false when nothing fits */
    public boolean m_36356_(ItemStack stack) {
        int before = stack.getCount();
        for (int i = 0; i < inventory.size() && !stack.m_41619_(); i++) {
            ItemStack slot = inventory.get(i);
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_() && !slot.m_41782_() && !stack.m_41782_()) {
                int moved = Math.min(stack.getCount(), 64 - slot.getCount());
                slot.grow(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < inventory.size() && !stack.m_41619_(); i++) {
            if (inventory.get(i).m_41619_()) {
                inventory.set(i, stack.copy());
                stack.m_41774_(stack.getCount());
            }
        }
        return stack.getCount() < before;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    @Override
    public void tick() {
        super.tick();
        if (m_5803_()) {
            sleepTimer = Math.min(100, sleepTimer + 1);
        }
    }

    @Override
    public void m_5796_() {
        super.m_5796_();
        sleepTimer = 0;
    }

    /** isSleepingLongEnough */
    public boolean m_36317_() {
        return m_5803_() && sleepTimer >= 100;
    }

    /** getSleepTimer */
    public int m_36318_() {
        return sleepTimer;
    }
}
