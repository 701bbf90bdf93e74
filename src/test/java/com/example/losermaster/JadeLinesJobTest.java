/*
 * Checks the bond lines the mod adds when TLM posts AddJadeInfoEvent, and the Jade callback that
 * removes TLM's favorability lines. posted sends the event with an empty Jade Tooltip and returns
 * the text of each line. The tests cover level names and thresholds, the absorb line and its
 * cooldown, a client-side maid reading synced data, the hide switch, and the callback the host
 * records from the mod. Config is reset after each test because one test turns the lines off.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.github.tartaricacid.touhoulittlemaid.api.event.AddJadeInfoEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import snownee.jade.api.ui.IElement;
import snownee.jade.impl.EntityAccessorImpl;
import snownee.jade.impl.Tooltip;

/** 第 16 项：TLM 的 Jade 提示里加上的羁绊行，以及 Jade 回调藏起 TLM 的好感行。 */
class JadeLinesJobTest {

    /**
     * bondShowJade is a static field, so turning it off would otherwise carry into later tests.
     */
    @AfterEach
    void restoreConfig() throws Exception {
        LoadedMod.resetConfig();
    }

    /** 提示里每一行的文字。 */
    private static List<String> lines(Tooltip tooltip) {
        List<String> out = new ArrayList<>();
        for (Tooltip.Line line : tooltip.lines) {
            StringBuilder sb = new StringBuilder();
            // Joins only the left-aligned elements, where the added text is expected.
            for (IElement e : line.getAlignedElements(IElement.Align.LEFT)) sb.append(e.getMessage());
            out.add(sb.toString());
        }
        return out;
    }

    private static List<String> posted(EntityMaid maid) {
        Tooltip tooltip = new Tooltip();
        MinecraftForge.EVENT_BUS.post(new AddJadeInfoEvent(maid, tooltip));
        return lines(tooltip);
    }

    @Test
    void serverMaidAtFullFavorabilityGetsHerBondLine() {
        EntityMaid maid = LoadedMod.world().maid();
        maid.getFavorabilityManager().max();
        // 300 points show 512 as the next threshold.
        BondCapability.setPointsSafe(maid, 300);

        assertEquals(List.of("羁绊：寒暑（300 / 512）"), posted(maid));
    }

    @Test
    void levelFourAddsTheAbsorbLineWithItsCooldown() {
        EntityMaid maid = LoadedMod.world().maid();
        maid.getFavorabilityManager().max();
        BondCapability.IBond bond = BondCapability.get(maid);
        // At 2000 points the line still shows 1024, the top threshold, as its denominator.
        bond.setPoints(2000);
        bond.setAbsorb(3);
        // A cooldown 65 seconds away shows as 1 minute 5 seconds next to 3 of 10 absorb points.
        bond.setAbsorbCooldownEnd(maid.m_9236_().m_46467_() + 65 * 20);

        assertEquals(List.of("羁绊：此心安处（2000 / 1024）", "额外血量：3 / 10（冷却中，剩余 1 分 5 秒）"), posted(maid));
    }

    @Test
    void clientMaidReadsTheSyncedCache() {
        ExampleHost.World world = LoadedMod.world();
        BondCapability.setPointsSafe(world.maid(), 1024);
        for (int i = 0; i < 20; i++) world.server().tick(); // 一次巡检：同步了，吸收层也充满了
        // The client maid gets the server maid's id so the line can be read from the synced data
        // by id; bond points are never set on this object.
        ClientLevel client = new ClientLevel(2L);
        EntityMaid shown = new EntityMaid(client);
        client.m_7967_(shown);
        shown.setId(world.maid().m_19879_());
        // Favorability is maxed on the client copy, since no line appears below full.
        shown.getFavorabilityManager().max();

        assertEquals(List.of("羁绊：此心安处（1024 / 1024）", "额外血量：10 / 10"), posted(shown));
    }

    @Test
    void noLineBelowFullFavorabilityOrWithJadeLinesOff() {
        EntityMaid maid = LoadedMod.world().maid();
        BondCapability.setPointsSafe(maid, 300);
        // 383 is one short of the 384 needed, so no line is added.
        maid.getFavorabilityManager().add(383);
        assertEquals(List.of(), posted(maid));

        maid.getFavorabilityManager().max();
        // With the switch off, nothing is added even at full favorability.
        LoserMasterConfig.bondShowJade = false;
        assertEquals(List.of(), posted(maid));
    }

    @Test
    void jadeCallbackDropsTlmFavorabilityLinesOnlyAtFull() {
        EntityMaid maid = LoadedMod.world().maid();
        maid.getFavorabilityManager().add(383);
        String favor = "top.touhou_little_maid.entity_maid.favorability";
        String next = "top.touhou_little_maid.entity_maid.nex_favorability_point";
        Tooltip tooltip = new Tooltip();
        tooltip.add(Component.m_237110_(favor, 2));
        tooltip.add(Component.m_237113_("羁绊：寒暑（300 / 512）"));
        tooltip.add(Component.m_237110_(next, 1));

        // The first callback the host recorded is called; at 383 it leaves all three lines.
        ExampleHost.JADE.callbacks().get(0).onTooltipCollected(tooltip, new EntityAccessorImpl(maid));
        assertEquals(List.of(favor, "羁绊：寒暑（300 / 512）", next), lines(tooltip));

        maid.getFavorabilityManager().max();
        // The same tooltip is run again at full favorability: both TLM key lines are removed and
        // the bond line stays.
        ExampleHost.JADE.callbacks().get(0).onTooltipCollected(tooltip, new EntityAccessorImpl(maid));
        assertEquals(List.of("羁绊：寒暑（300 / 512）"), lines(tooltip));
    }
}
