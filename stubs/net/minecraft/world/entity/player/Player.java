// 替身：Minecraft 1.20.1 的 Player（此处无法获得原游戏），36 格背包、能力、睡眠计时和消息。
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
    /** 宿主辅助：背包的 36 个格子。 */
    public final List<ItemStack> inventory = new ArrayList<>();
    /** 宿主辅助：发给这个玩家的所有系统消息。 */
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

    /** 发送系统消息（sendSystemMessage） */
    public void m_213846_(Component message) {
        messages.add(message);
    }

    /** 放进背包：先叠到同种物品上，再放空格；一点都放不下时返回 false（addItem） */
    public boolean m_36356_(ItemStack stack) {
        int before = stack.getCount();
        for (int i = 0; i < inventory.size() && !stack.m_41619_(); i++) {
            ItemStack slot = inventory.get(i);
            // Stacks with any NBT never merge here; the game merges stacks whose tags are equal.
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_() && !slot.m_41782_() && !stack.m_41782_()) {
                // Caps every slot at 64; the game uses each item's own maximum stack size, such as
                // 16 for ender pearls.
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

    /** 玩家能力（getAbilities） */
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

    /** 是否睡够了（isSleepingLongEnough） */
    public boolean m_36317_() {
        return m_5803_() && sleepTimer >= 100;
    }

    /** 睡眠计时（getSleepTimer） */
    public int m_36318_() {
        return sleepTimer;
    }
}
