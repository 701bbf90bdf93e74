/*
 * Declares every item of the mod on one deferred item register, with one gift item per listed
 * GiftType. giftOf scans the five gift registry objects for the item with a matching type, and
 * allGifts calls it for each GiftType value in order. Both lookups resolve only after registration
 * has run, and they return null or skip entries otherwise.
 */
package com.example.losermaster;

import com.example.losermaster.item.EchoOfLoveItem;
import com.example.losermaster.item.GiftBoxItem;
import com.example.losermaster.item.GiftItem;
import com.example.losermaster.item.GiftType;
import com.example.losermaster.item.SpringBlessingItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 本模组的物品注册（DeferredRegister）。
 */
public final class ModItems {

    private ModItems() {}

    /** 本模组物品注册簿。 */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "loser_master");

    // ===== 春风祝颂 =====
    public static final RegistryObject<Item> SPRING_BLESSING =
            ITEMS.register("spring_blessing", () -> new SpringBlessingItem(new Item.Properties()));

    // ===== 爱的回响 —— 拉满女仆好感（见 MaidInteractionHandler）=====
    public static final RegistryObject<Item> ECHO_OF_LOVE =
            ITEMS.register("echo_of_love", () -> new EchoOfLoveItem(new Item.Properties()));

    // ===== 岁物盒 =====
    public static final RegistryObject<Item> GIFT_BOX =
            ITEMS.register("gift_box", () -> new GiftBoxItem(new Item.Properties()));

    // ===== 礼物，每种 GiftType 一件 =====
    public static final RegistryObject<Item> GIFT_SWEET =
            registerGift(GiftType.SWEET);
    /**
     * Each gift's registry name comes from its type's itemId.
     */
    public static final RegistryObject<Item> GIFT_FLOWER =
            registerGift(GiftType.FLOWER);
    public static final RegistryObject<Item> GIFT_SPARKLE =
            registerGift(GiftType.SPARKLE);
    public static final RegistryObject<Item> GIFT_STORYBOOK =
            registerGift(GiftType.STORYBOOK);
    public static final RegistryObject<Item> GIFT_CAKE =
            registerGift(GiftType.CAKE);

    /**
     * 按礼物类型注册对应的礼物物品。
     */
    private static RegistryObject<Item> registerGift(GiftType type) {
        // The supplier captures the type, and the GiftItem is only built when the registry event
        // fires.
        return ITEMS.register(type.itemId(), () -> new GiftItem(type, new Item.Properties()));
    }

    /**
     * 取指定 {@link GiftType} 对应的礼物物品；未注册或出错时返回 {@code null}。
     */
    public static Item giftOf(GiftType type) {
        // Any exception, including from an unready registry object, gives null rather than an
        // error.
        try {
            if (type == null) return null;
            for (RegistryObject<Item> ro : allGiftObjects()) {
                // Objects not yet registered are skipped, so before registration every lookup
                // returns null.
                if (ro == null || !ro.isPresent()) continue;
                Item it = ro.get();
                // The first match wins, so a type with no gift in allGiftObjects gives null.
                if (it instanceof GiftItem gi && gi.getGiftType() == type) {
                    return it;
                }
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 按 {@link GiftType} 声明顺序返回所有已注册的礼物物品。
     */
    public static List<Item> allGifts() {
        // Errors stop the loop, and the gifts gathered so far are still returned.
        List<Item> result = new ArrayList<>();
        try {
            // GiftType order sets the result order, so the creative tab lists gifts in enum order.
            for (GiftType type : GiftType.values()) {
                Item it = giftOf(type);
                if (it != null) result.add(it);
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /** 所有礼物物品的注册项。 */
    private static List<RegistryObject<Item>> allGiftObjects() {
        // A new list is built on each call. A new gift field must be added here too, or giftOf and
        // allGifts will not see it.
        List<RegistryObject<Item>> list = new ArrayList<>();
        list.add(GIFT_SWEET);
        list.add(GIFT_FLOWER);
        list.add(GIFT_SPARKLE);
        list.add(GIFT_STORYBOOK);
        list.add(GIFT_CAKE);
        return list;
    }

    /** creative tab 主图标。 */
    public static final RegistryObject<Item> TAB_ICON =
            ITEMS.register("tab_icon", () -> new Item(new Item.Properties()));

    /** 羁绊之心（普通物品）。 */
    public static final RegistryObject<Item> BOND_HEART =
            ITEMS.register("bond_heart", () -> new Item(new Item.Properties()));

    public static void register(IEventBus modBus) {
        // The register must be attached to the mod bus before any RegistryObject here can be read.
        ITEMS.register(modBus);
    }
}
