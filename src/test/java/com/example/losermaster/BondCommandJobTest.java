/*
 * Drives the loser_master bond debug command through the host's command dispatcher and checks both
 * its reply lines and the state it leaves behind. Each test takes a fresh world from LoadedMod and
 * runs a subcommand through run. It then compares the replies with the maid's favorability, the
 * points held in BondCapability and the per-entity value cached in BondNetwork. The tests cover
 * set, get, info and add, picking the nearest maid, and refusing bad numbers or too low a
 * permission level.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondCapability;
import com.example.losermaster.bond.BondNetwork;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import host.ExampleHost;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/** 第 17 项：/loser_master bond 调试指令。 */
class BondCommandJobTest {

    /** 以该权限等级在 (x, 0, 0) 执行指令，返回回复的文字。 */
    private static List<String> run(ExampleHost.World world, String command, double x, int permission)
            throws CommandSyntaxException {
        // The source sits at (x, 0, 0), so x alone decides which maid is nearest. The permission
        // level is passed through unchanged so that the gate on the command can be tested.
        CommandSourceStack source = new CommandSourceStack(world.level(), new Vec3(x, 0, 0), permission);
        // The full command is built by putting "loser_master bond " in front of the subcommand, so
        // callers pass only the subcommand and its arguments.
        ExampleHost.registerCommands().execute("loser_master bond " + command, source);
        // Replies collect on this new source, so the list holds only this command's lines.
        return source.replies.stream().map(Component::getString).toList();
    }

    @Test
    void setFillsFavorabilityThenSetsTheBond() throws Exception {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid maid = world.maid();

        // The maid starts at 0 favorability, so set 300 first fills favorability from 0 to 384 and
        // then sets the bond from 0 to 300. Only the first three reply lines are compared.
        List<String> replies = run(world, "set 300", 0, 2);

        assertEquals(List.of("§e=== bond set 300 ===", "§7好感度: §f0 → §a384 §7（补满，+ 384 / 384）",
                "§7羁绊值: §f0 → §a300  §7等级 二级 寒暑"), replies.subList(0, 3));
        assertEquals(384, maid.getFavorability());
        assertEquals(300, BondCapability.getPointsSafe(maid));
        // BondNetwork's cache, keyed by entity id, also reads 300, so set writes through to it and
        // not only to the capability.
        assertEquals(300, BondNetwork.getBond(maid.m_19879_()));
    }

    @Test
    void getAndInfoReportTheMaid() throws Exception {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid maid = world.maid();
        maid.getFavorabilityManager().max();
        BondCapability.IBond bond = BondCapability.get(maid);
        bond.setPoints(1100);
        bond.setAbsorb(4);
        // The cooldown ends 1300 ticks after the current game time. The info line reports 65
        // seconds remaining, which is 1300 / 20.
        bond.setAbsorbCooldownEnd(maid.m_9236_().m_46467_() + 1300);
        // The replies show only the first 8 characters of the UUID string, so the expected text is
        // built the same way.
        String id = maid.m_20148_().toString().substring(0, 8);

        assertEquals(List.of("§e=== 羁绊值 ===", "§7女仆: §fentity.touhou_little_maid.maid  §7UUID=" + id,
                "§7羁绊值: §a1100", "§7等级: §b四级 此心安处 §7（此心安处）", "§7下一级门槛: §f（已满级，之后照涨但不升级）",
                "§7好感度: §f384 / 384  §a（已满级，可积累羁绊）"), run(world, "get", 0, 2));

        List<String> info = run(world, "info", 0, 2);
        assertEquals(List.of("§e=== 羁绊诊断 ===", "§7女仆: §fentity.touhou_little_maid.maid  §7UUID=" + id
                        + "  §7entityId=" + maid.m_19879_(), "§7好感度: §f384 / 384   §7羁绊值: §a1100   §7等级: §b四级 此心安处",
                "§7伤害吸收: §f4 / 10   §7冷却判定阈值: 5   §7状态: §c冷却中，剩余 65 秒（1 分钟）"), info.subList(0, 4));
    }

    @Test
    void addGainsFillFavorabilityFirstAndLossesTakeBondFirst() throws Exception {
        ExampleHost.World world = LoadedMod.world();
        EntityMaid maid = world.maid();
        // Leaves the maid 4 short of the 384 maximum.
        maid.getFavorabilityManager().add(380);

        // add 10 at 380: 4 points fill favorability to 384 and the remaining 6 go to the bond.
        assertEquals(List.of("§e=== bond add +10 ===", "§7好感度: §f380 → §a384 §7（+4）", "§7羁绊值: §f0 → §a6 §7（+6）",
                "§7等级 零级 晨昏"), run(world, "add 10", 0, 2).subList(0, 4));

        // 384 - 284 leaves 100 favorability, and the bond is then set to 50 directly.
        maid.getFavorabilityManager().add(-284);
        BondCapability.setPointsSafe(maid, 50);
        // add -200 takes from favorability first (100 → 0), then from the bond (50 → 0). The last
        // 50 has nowhere to go and is reported as discarded.
        assertEquals(List.of("§e=== bond add -200 ===", "§7好感度: §f100 → §c0 §7（-100）", "§7羁绊值: §f50 → §c0 §7（-50）",
                "§e注意：好感度与羁绊值都已见底，50 点无处可扣，已作废", "§7等级 零级 晨昏"),
                run(world, "add -200", 0, 2).subList(0, 5));
        assertEquals(0, maid.getFavorability());
    }

    @Test
    void targetsTheNearestMaidWithin16Blocks() throws Exception {
        ExampleHost.World world = LoadedMod.world();
        // A second maid at x = 12 is closer to the command position x = 10 than world.maid(), so
        // set hits only her.
        EntityMaid near = new EntityMaid(world.level());
        near.m_6034_(12, 0, 0);
        world.level().m_7967_(near);

        run(world, "set 5", 10, 2);
        assertEquals(5, BondCapability.getPointsSafe(near));
        assertEquals(0, BondCapability.getPointsSafe(world.maid()));

        // At x = 40 there is no maid within 16 blocks. get and add word this refusal differently,
        // so both texts are pinned.
        assertEquals(List.of("§c附近 16 格内没有女仆"), run(world, "get", 40, 2));
        assertEquals(List.of("§c附近没有女仆"), run(world, "add 3", 40, 2));
    }

    @Test
    void outOfRangeNumbersAndLackingPermissionAreRefused() {
        ExampleHost.World world = LoadedMod.world();

        // A negative set, an add above 1000000 and permission level 1 each throw before anything
        // is applied, as the zero checks below confirm.
        assertThrows(CommandSyntaxException.class, () -> run(world, "set -3", 0, 2));
        assertThrows(CommandSyntaxException.class, () -> run(world, "add 1000001", 0, 2));
        assertThrows(CommandSyntaxException.class, () -> run(world, "set 5", 0, 1));
        assertEquals(0, world.maid().getFavorability());
        assertEquals(0, BondCapability.getPointsSafe(world.maid()));
    }
}
