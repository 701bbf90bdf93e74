/*
 * Checks the items as the game sees them, through their name, tooltip and glint methods, plus the
 * creative tab's listed items and the language files. A level is taken once from a loaded world
 * for the tooltip test, which needs game time. Names that come back as raw keys are left for the
 * language files, and those keys must be present in both the English and Chinese files.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.example.losermaster.item.GiftType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** 第 4 项：游戏向本模组的物品要名字、提示和闪光，创造模式界面列出物品栏。 */
class ItemJobTest {

    /**
     * Set once before all tests; only the tooltip helper reads it, for its game time.
     */
    private static ServerLevel level;

    @BeforeAll
    static void loadMod() {
        level = LoadedMod.world().level();
    }

    @Test
    void creativeTabListsTheItemsInOrder() {
        List<String> shown = new ArrayList<>();
        for (ItemStack stack : ModCreativeTabs.MAIN.get().getDisplayItems()) {
            // Each name is asked from the item with its stack, as the game would.
            shown.add(stack.m_41720_().m_7626_(stack).getString());
        }
        // The gift box is listed under its raw key because its name is left to translation, while
        // the others come back as text.
        assertEquals(List.of("“爱的回响”", "春风祝颂你的旅途", "item.loser_master.gift_box", "给她的小惊喜（甜点）",
                "给她的小惊喜（鲜花）", "给她的小惊喜（亮晶晶）", "给她的小惊喜（故事书）", "给她的小惊喜（蛋糕！！）"), shown);
    }

    @Test
    void namesLeftToTranslationAreInBothLanguageFiles() throws Exception {
        CreativeModeTab tab = ModCreativeTabs.MAIN.get();
        // The tab's display name is expected to be a key as well, so it is checked without
        // filtering.
        List<String> keys = new ArrayList<>(List.of(tab.getDisplayName().getString()));
        List<ItemStack> stacks = new ArrayList<>(tab.getDisplayItems());
        // The tab icon and the bond heart are not among the listed items, but their names need
        // translations too.
        stacks.add(tab.getIconItem());
        stacks.add(new ItemStack(ModItems.BOND_HEART.get()));
        for (ItemStack stack : stacks) {
            String name = stack.m_41720_().m_7626_(stack).getString();
            // Only names still in key form need a language entry.
            if (name.startsWith("item.")) keys.add(name);
        }
        assertEquals(List.of("itemGroup.loser_master.main", "item.loser_master.gift_box", "item.loser_master.tab_icon",
                "item.loser_master.bond_heart"), keys);
        for (String lang : new String[] {"en_us", "zh_cn"}) {
            // The files are read from the classpath as UTF-8 because the Chinese file holds
            // non-ASCII text.
            JsonObject json = JsonParser.parseReader(new InputStreamReader(getClass().getClassLoader()
                    .getResourceAsStream("assets/loser_master/lang/" + lang + ".json"), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            keys.forEach(key -> assertTrue(json.has(key), lang + " " + key));
        }
    }

    @Test
    void namesByItemAndTypeGiveWayToACustomName() {
        for (GiftType type : GiftType.values()) {
            Item gift = ModItems.giftOf(type);
            // Each gift item's name must equal the zhName of its GiftType.
            assertEquals(type.zhName, gift.m_7626_(new ItemStack(gift)).getString());
        }
        for (Item item : new Item[] {ModItems.ECHO_OF_LOVE.get(), ModItems.GIFT_CAKE.get()}) {
            ItemStack renamed = new ItemStack(item);
            // With a custom name on the stack, the item's own name method returns its plain key
            // instead of the fixed text or "Mine".
            renamed.setHoverName(Component.m_237113_("Mine"));
            assertTrue(item.m_7626_(renamed).getString().startsWith("item.loser_master."));
        }
    }

    @Test
    void springBlessingTooltipReadsTheCooldownFromNbt() {
        Item item = ModItems.SPRING_BLESSING.get();
        ItemStack stack = new ItemStack(item);
        // The cooldown ends 101 ticks from now; 101 ticks is 5.05 seconds and the tooltip shows 6,
        // so seconds round up.
        stack.m_41784_().m_128356_("SpringBlessingCooldownEnd", level.m_46467_() + 101);
        assertEquals("冷却中：还需 6 秒", lastLine(item, stack));
        // Once game time reaches the end value, the item reads as ready.
        level.setGameTime(level.m_46467_() + 101);
        assertEquals("春风已就绪", lastLine(item, stack));
        // A stack with no cooldown tag at all also reads as ready.
        assertEquals("春风已就绪", lastLine(item, new ItemStack(item)));
    }

    @Test
    void echoAndSpringBlessingGlint() {
        assertTrue(ModItems.ECHO_OF_LOVE.get().m_5812_(new ItemStack(ModItems.ECHO_OF_LOVE.get())));
        assertTrue(ModItems.SPRING_BLESSING.get().m_5812_(new ItemStack(ModItems.SPRING_BLESSING.get())));
    }

    /**
     * Builds the tooltip with a null flag and returns its last line, where the cooldown status is
     * expected.
     */
    private static String lastLine(Item item, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        item.m_7373_(stack, level, lines, null);
        return lines.get(lines.size() - 1).getString();
    }
}
