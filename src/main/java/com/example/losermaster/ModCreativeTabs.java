/*
 * Registers one creative tab under the loser_master namespace. Its display list holds the echo,
 * the spring blessing, the gift box and then every registered gift. It is built lazily, and
 * nothing is registered until register is called with the mod event bus.
 */
package com.example.losermaster;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 本模组的创造模式物品栏，只展示本模组的物品。
 */
public final class ModCreativeTabs {

    /**
     * The private constructor means the class is only used through its static members.
     */
    private ModCreativeTabs() {}

    /**
     * The tab registry is keyed to the mod id, and the tab becomes real only once TABS is attached
     * to the mod bus.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "loser_master");

    /** 主 tab。 */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () ->
            new CreativeModeTab.Builder(CreativeModeTab.Row.TOP, 0)
                    .m_257941_(Component.m_237115_("itemGroup.loser_master.main"))
                    .m_257737_(() -> new ItemStack(ModItems.TAB_ICON.get()))
                    .m_257501_((params, out) -> {
                        // 爱的回响
                        out.m_246326_(ModItems.ECHO_OF_LOVE.get());
                        // 春风祝颂
                        out.m_246326_(ModItems.SPRING_BLESSING.get());
                        // 岁物盒
                        out.m_246326_(ModItems.GIFT_BOX.get());
                        // 全部礼物
                        for (Item gift : ModItems.allGifts()) {
                            // Gifts appear in GiftType declaration order, and types without a
                            // registered item are left out.
                            out.m_246326_(gift);
                        }
                    })
                    .m_257652_());

    public static void register(IEventBus modBus) {
        // This must be called during mod construction, or MAIN never resolves.
        TABS.register(modBus);
    }
}
