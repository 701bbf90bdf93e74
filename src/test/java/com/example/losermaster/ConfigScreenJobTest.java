/*
 * Opens the Cloth config screen through the factory registered with ModLoadingContext, as the mod
 * list would. It edits entries found by category and label, saves, and checks both
 * LoserMasterConfig and the file. resetConfig after each test restores the config.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import me.shedaniel.clothconfig2.gui.ConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

/** 第 3 项：模组列表用留下的工厂打开 Cloth 界面，玩家改几项再点保存。 */
class ConfigScreenJobTest {

    static final Path FILE = ConfigFileJobTest.FILE; // 碰一下 LoadedMod 模组就加载了

    @AfterEach
    void reset() throws Exception {
        LoadedMod.resetConfig();
    }

    private static ConfigScreen open() {
        // The factory is given the Minecraft instance and a null parent screen.
        return (ConfigScreen) ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .screenFunction().apply(Minecraft.m_91087_(), null);
    }

    @Test
    void savingAppliesEveryKindOfEntryAndWritesTheFile() throws Exception {
        ConfigScreen screen = open();
        // The entries edited here cover int, string and boolean values, so each kind of entry is
        // applied on save.
        screen.entry("爱的回响", "祭坛召唤附赠概率 (%)").setValue(55);
        screen.entry("羁绊", "赠礼：每日接受上限").setValue(3);
        screen.entry("羁绊", "自定义女仆名").setValue("咲夜");
        screen.entry("通用", "输出诊断日志").setValue(false);
        screen.save();
        assertEquals(55, LoserMasterConfig.summonChance);
        assertEquals(3, LoserMasterConfig.bondGiftDailyCap);
        assertEquals("咲夜", LoserMasterConfig.maidNameCustom);
        assertFalse(LoserMasterConfig.showLogs);
        // The file must hold the new lines, with the string value quoted.
        assertTrue(Files.readAllLines(FILE)
                .containsAll(List.of("summonChance = 55", "giftDailyCap = 3", "maidNameCustom = \"咲夜\"")));
    }

    @Test
    void outOfRangeFieldValueIsRefusedAndTheOldOneKept() {
        ConfigScreen screen = open();
        // -5 is outside the field's range, so saving keeps the old value of 24.
        screen.entry("春风祝颂你的旅途", "饰品冷却 (分钟)").setValue(-5);
        screen.save();
        assertEquals(24, LoserMasterConfig.cooldownMinutes);
    }

    @Test
    void fairySliderMapsToPermille() {
        ConfigScreen screen = open();
        // The default permille shows as 100 on the slider.
        assertEquals(100, screen.entry("爱的回响", "掉落概率 (%)").getValue());
        // Each pair is a slider value and the permille it must save as. Reopening must show the
        // same slider value, so the mapping reads back.
        int[][] sliderToPermille = {{99, 10}, {100, 2}};
        for (int[] pair : sliderToPermille) {
            screen.entry("爱的回响", "掉落概率 (%)").setValue(pair[0]);
            screen.save();
            assertEquals(pair[1], LoserMasterConfig.fairyEchoPermille);
            assertEquals(pair[0], open().entry("爱的回响", "掉落概率 (%)").getValue());
        }
    }

    @Test
    void switchingTheDropOffLocksTheFairyEntries() {
        ConfigScreen screen = open();
        // Turning the drop off must lock both dependent fairy entries on the current screen and on
        // a newly opened one.
        screen.entry("爱的回响", "女仆妖精掉落「爱的回响」").setValue(false);
        screen.save();
        assertFalse(LoserMasterConfig.fairyEchoEnabled);
        for (ConfigScreen s : new ConfigScreen[] {screen, open()}) {
            assertFalse(s.entry("爱的回响", "掉落概率 (%)").isEditable());
            assertFalse(s.entry("爱的回响", "妖精额外掉落魂符").isEditable());
        }
        screen.entry("爱的回响", "女仆妖精掉落「爱的回响」").setValue(true);
        screen.save();
        // After turning it back on and saving, the entry is editable again on the same screen.
        assertTrue(screen.entry("爱的回响", "妖精额外掉落魂符").isEditable());
    }
}
