/*
 * Builds a Cloth Config screen with four categories of entries. Each entry starts from a current
 * static field of LoserMasterConfig and, on save, writes its value back through trySet under a
 * dotted key; the builder's saving runnable then calls LoserMasterConfig.save. The fairy-drop
 * toggle shares two one-element holder arrays with the drop-chance slider and the extra-charm
 * toggle, so its save consumer can change whether those two entries are editable. The drop-chance
 * slider is inverted and converted to a permille value before it is stored. The returned screen
 * goes back to the given parent when closed.
 */
package com.example.losermaster.client;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterConfig;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Cloth Config 构建的配置界面。
 * 参数 parent 为父界面，关闭后返回。
 */
public final class ClothConfigScreen {

    /**
     * The private constructor leaves create as the only way to use the class.
     */
    private ClothConfigScreen() {}

    /**
     * Each call builds a new screen from the values LoserMasterConfig holds at that moment, so
     * reopening the screen shows whatever was last saved or loaded.
     */
    public static Screen create(Screen parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setTitle(Component.m_237113_("车万女仆：更废物的狗修金"))
                .setParentScreen(parent)
                // 保存时写入配置
                .setSavingRunnable(LoserMasterConfig::save);
        // 开启全局分组
        builder.setGlobalized(true);
        builder.setGlobalizedExpanded(false); // 全局分组默认折叠

        // A single entry builder serves every category below.
        ConfigEntryBuilder entries = builder.entryBuilder();

        // --------------------- 分类 1：爱的回响 ---------------------
        ConfigCategory echo = builder.getOrCreateCategory(Component.m_237113_("爱的回响"));

        // The slider's 0 to 100 bounds limit the values this entry can hand to trySet. The reset
        // button returns it to the config's default constant.
        echo.addEntry(entries.startIntSlider(Component.m_237113_("祭坛召唤附赠概率 (%)"),
                        LoserMasterConfig.summonChance, 0, 100)
                .setDefaultValue(LoserMasterConfig.DEFAULT_SUMMON_CHANCE)
                .setTooltip(Component.m_237113_("祭坛召唤女仆时，附赠「爱的回响」的概率，0 ~ 100"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("echoOfLove.summonChance", v))
                .build());

        // The lower bound is 1, so this screen cannot save a particle count of 0.
        echo.addEntry(entries.startIntSlider(Component.m_237113_("爱心粒子数量"),
                        LoserMasterConfig.particleCount, 1, 200)
                .setDefaultValue(LoserMasterConfig.DEFAULT_PARTICLE_COUNT)
                .setTooltip(Component.m_237113_("右击女仆成功时，只为触发者显示的爱心粒子数量"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("echoOfLove.rightClickParticleCount", v))
                .build());

        // 女仆妖精掉落「爱的回响」开关；关闭时连带锁定下面的概率与魂符控件
        final AbstractConfigListEntry<?>[] fairyDropPercentHolder = new AbstractConfigListEntry<?>[1];
        // A lambda may only capture effectively final locals, and the two entries it must reach
        // are built after the toggle. These one-element arrays let the toggle's save consumer
        // reach them once they are filled in.
        final AbstractConfigListEntry<?>[] fairyCharmHolder = new AbstractConfigListEntry<?>[1];
        // Only the save consumer changes the other entries' editability. Flipping the toggle
        // without saving leaves the two dependent entries as they were.
        echo.addEntry(entries
                .startBooleanToggle(Component.m_237113_("女仆妖精掉落「爱的回响」"), LoserMasterConfig.fairyEchoEnabled)
                .setDefaultValue(LoserMasterConfig.DEFAULT_FAIRY_ECHO_ENABLED)
                .setTooltip(Component.m_237113_("关闭后：掉落概率强制为 0，下面的概率与魂符选项一并失效"))
                .setSaveConsumer(v -> {
                    // The value is stored first, then both dependents are updated to match it. The
                    // null checks cover a holder that has not been filled yet.
                    LoserMasterConfig.trySet("echoOfLove.fairyEchoEnabled", v);
                    if (fairyDropPercentHolder[0] != null) fairyDropPercentHolder[0].setEditable(v);
                    if (fairyCharmHolder[0] != null) fairyCharmHolder[0].setEditable(v);
                })
                .build());

        // 区间化掉落成功概率，滑块 0 ~ 100 整数，实际百分比为 100 - 滑块值
        // 滑块 100（百分比 0）存为 2 千分比 = 0.2%（默认），其余为百分比 × 10 千分比
        final int initialFairyPercent = 100
                - Math.max(0, Math.min(100, LoserMasterConfig.fairyEchoPermille / 10));
        // Initial position, traced: a stored permille of 350 gives 35 after dividing by 10, so the
        // slider starts at 65. A permille of 2 gives 0, so it starts at 100. Integer division
        // truncates, so permille 2 to 9 all land at position 100. Anything of 1000 or more clamps
        // to 100 percent, which is position 0.
        final AbstractConfigListEntry<?> fairyDropPercentEntry =
                entries.startIntSlider(Component.m_237113_("掉落概率 (%)"),
                                initialFairyPercent, 0, 100)
                        .setDefaultValue(100)
                        .setTooltip(Component.m_237113_("最左端 = 0.2%（默认），向右第一格起为 1% ~ 100%"))
                        .setSaveConsumer(v -> {
                            // Save mapping, traced: position 65 gives percent 35 and permille 350.
                            // Position 100 gives percent 0, which is stored as permille 2 rather
                            // than 0.
                            int percent = 100 - v;
                            int permille = percent == 0 ? 2 : percent * 10;
                            LoserMasterConfig.trySet("echoOfLove.fairyEchoPermille", permille);
                        })
                        .build()
                        .setTextGetter(v -> Component.m_237113_(
                                v >= 100 ? "0.2 （默认）" : String.valueOf(100 - v)));
        // The holder is filled before the entry is added, so the toggle's save consumer can find
        // it.
        fairyDropPercentHolder[0] = fairyDropPercentEntry;
        // Editability starts from the stored flag, so a disabled fairy drop opens with this slider
        // locked. The label shows "0.2 （默认）" at position 100; any other position v shows 100 - v,
        // so position 0 reads 100.
        fairyDropPercentEntry.setEditable(LoserMasterConfig.fairyEchoEnabled);
        echo.addEntry(fairyDropPercentEntry);

        // 「女仆妖精掉落爱的回响」时，是否额外掉落一个魂符（内含未激活的女仆）
        fairyCharmHolder[0] = entries.startBooleanToggle(Component.m_237113_("妖精额外掉落魂符"),
                        LoserMasterConfig.fairyDropExtraCharm)
                .setDefaultValue(LoserMasterConfig.DEFAULT_FAIRY_EXTRA_CHARM)
                .setTooltip(Component.m_237113_("女仆妖精掉落「爱的回响」时，是否额外掉落一个魂符（内含未激活的女仆）"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("echoOfLove.fairyDropExtraCharm", v))
                .build();
        // Like the slider, the charm toggle opens locked whenever the stored fairy-drop flag is
        // false.
        fairyCharmHolder[0].setEditable(LoserMasterConfig.fairyEchoEnabled);
        echo.addEntry(fairyCharmHolder[0]);

        // --------------------- 分类 2：春风祝颂你的旅途 ---------------------
        ConfigCategory spring = builder.getOrCreateCategory(Component.m_237113_("春风祝颂你的旅途"));

        // The three effect durations are stored in seconds, each limited to 1 to 300 by its
        // slider.
        spring.addEntry(entries.startIntSlider(Component.m_237113_("抗性提升时长 (秒)"),
                        LoserMasterConfig.resistanceSeconds, 1, 300)
                .setDefaultValue(LoserMasterConfig.DEFAULT_RESISTANCE_SECONDS)
                .setTooltip(Component.m_237113_("触发后抗性提升 II 的持续时间"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("springBlessing.resistanceDuration", v))
                .build());

        spring.addEntry(entries.startIntSlider(Component.m_237113_("生命恢复时长 (秒)"),
                        LoserMasterConfig.regenerationSeconds, 1, 300)
                .setDefaultValue(LoserMasterConfig.DEFAULT_REGENERATION_SECONDS)
                .setTooltip(Component.m_237113_("触发后生命恢复 I 的持续时间"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("springBlessing.regenerationDuration", v))
                .build());

        spring.addEntry(entries.startIntSlider(Component.m_237113_("力量时长 (秒)"),
                        LoserMasterConfig.strengthSeconds, 1, 300)
                .setDefaultValue(LoserMasterConfig.DEFAULT_STRENGTH_SECONDS)
                .setTooltip(Component.m_237113_("触发后力量 III 的持续时间"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("springBlessing.strengthDuration", v))
                .build());

        // A numeric field with setMin and setMax is used instead of a slider, since 0 to 100000 is
        // too wide a range for a slider.
        spring.addEntry(entries.startIntField(Component.m_237113_("饰品冷却 (分钟)"), LoserMasterConfig.cooldownMinutes)
                .setDefaultValue(LoserMasterConfig.DEFAULT_COOLDOWN_MINUTES)
                .setMin(0).setMax(100000)
                .setTooltip(Component.m_237113_("触发一次的冷却时间，写在物品自己的 NBT 里"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("springBlessing.cooldownMinutes", v))
                .build());

        // Each teleport bound is saved on its own under a separate key; this screen does not
        // compare the minimum with the maximum.
        spring.addEntry(entries.startIntSlider(Component.m_237113_("传送距离下限 (格)"),
                        LoserMasterConfig.teleportMin, 1, 32)
                .setDefaultValue(LoserMasterConfig.DEFAULT_TELEPORT_MIN)
                .setTooltip(Component.m_237113_("朝主人方向寻找安全落点的最小距离"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("springBlessing.teleportMin", v))
                .build());

        // The maximum's slider reaches 64, while the minimum's stops at 32.
        spring.addEntry(entries.startIntSlider(Component.m_237113_("传送距离上限 (格)"),
                        LoserMasterConfig.teleportMax, 1, 64)
                .setDefaultValue(LoserMasterConfig.DEFAULT_TELEPORT_MAX)
                .setTooltip(Component.m_237113_("朝主人方向寻找安全落点的最大距离"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("springBlessing.teleportMax", v))
                .build());

        // --------------------- 分类 3：羁绊 ---------------------
        ConfigCategory bond = builder.getOrCreateCategory(Component.m_237113_("羁绊"));

        // The radius is measured in blocks, 1 to 32.
        bond.addEntry(entries.startIntSlider(Component.m_237113_("陪伴：判定半径 (格)"),
                        LoserMasterConfig.bondCompanyRadius, 1, 32)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_COMPANY_RADIUS)
                .setTooltip(Component.m_237113_("主人需在女仆多少格内才算「陪着」"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.companyRadius", v))
                .build());

        // The lower bound of 10 keeps the seconds per bond point from dropping below ten.
        bond.addEntry(entries.startIntSlider(Component.m_237113_("陪伴：每点所需秒数"),
                        LoserMasterConfig.bondCompanySeconds, 10, 600)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_COMPANY_SECONDS)
                .setTooltip(Component.m_237113_("范围内只有她时，每多少秒 +1；有 2 只及以上时为 1.5 倍"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.companySeconds", v))
                .build());

        // The daily cap uses a 0 to 100000 field, the same as the other caps, so 0 can be saved
        // here.
        bond.addEntry(entries.startIntField(Component.m_237113_("陪伴：每日上限"), LoserMasterConfig.bondCompanyDailyCap)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_COMPANY_DAILY_CAP)
                .setMin(0).setMax(100000)
                .setTooltip(Component.m_237113_("每只女仆每游戏日从陪伴获得的羁绊上限，0 = 关闭"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.companyDailyCap", v))
                .build());

        // The kill radius runs 1 to 64, wider than the company radius.
        bond.addEntry(entries.startIntSlider(Component.m_237113_("并肩：主人击杀判定半径 (格)"),
                        LoserMasterConfig.bondKillRadius, 1, 64)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_KILL_RADIUS)
                .setTooltip(Component.m_237113_("纯主人击杀时，女仆需在主人多少格内才分到羁绊"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.killRadius", v))
                .build());

        // This cap covers only normal mobs, so it can be set without affecting gains from large
        // enemies.
        bond.addEntry(entries.startIntField(Component.m_237113_("并肩：普通怪每日上限"), LoserMasterConfig.bondKillDailyCap)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_KILL_DAILY_CAP)
                .setMin(0).setMax(100000)
                .setTooltip(Component.m_237113_("每游戏日从普通怪获得的羁绊上限（大型敌人不受此限）"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.killDailyCap", v))
                .build());

        // The slider starts at 20, so the threshold for large enemies cannot go below 20 max
        // health.
        bond.addEntry(entries.startIntSlider(Component.m_237113_("并肩：大型敌人血量阈值"),
                        LoserMasterConfig.bondBigEnemyHp, 20, 1000)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_BIG_ENEMY_HP)
                .setTooltip(Component.m_237113_("最大生命 ≥ 该值的敌人算大型敌人（+1 / 十滴血，无每日上限）"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.bigEnemyHp", v))
                .build());

        // A window of 0 is allowed here.
        bond.addEntry(entries.startIntSlider(Component.m_237113_("生命恢复：脱战窗口 (秒)"),
                        LoserMasterConfig.bondRegenOutOfCombatSeconds, 0, 120)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_REGEN_OUT_OF_COMBAT_SECONDS)
                .setTooltip(Component.m_237113_("羁绊二级：多少秒内未受伤也未攻击才算脱战；脱战后每 5 秒回 2 点"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.regenOutOfCombatSeconds", v))
                .build());

        // The absorb cap and the cooldown threshold below both run 0 to 100, and each is saved
        // separately.
        bond.addEntry(entries.startIntSlider(Component.m_237113_("伤害吸收：上限 (点)"),
                        LoserMasterConfig.bondAbsorbMax, 0, 100)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_ABSORB_MAX)
                .setTooltip(Component.m_237113_("羁绊四级：额外吸收值上限，0 = 关闭该层"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.absorbMax", v))
                .build());

        // Nothing on this screen keeps this threshold below the absorb cap above it.
        bond.addEntry(entries.startIntSlider(Component.m_237113_("伤害吸收：进入冷却的剩余阈值"),
                        LoserMasterConfig.bondAbsorbCooldownAt, 0, 100)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_ABSORB_COOLDOWN_AT)
                .setTooltip(Component.m_237113_("剩余吸收值 ≤ 该值时进入冷却（默认 5，即消耗到一半）"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.absorbCooldownAt", v))
                .build());

        // Minutes use a field rather than a slider, matching the other cooldown.
        bond.addEntry(entries.startIntField(Component.m_237113_("伤害吸收：冷却 (分钟)"), LoserMasterConfig.bondAbsorbCooldownMinutes)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_ABSORB_COOLDOWN_MINUTES)
                .setMin(0).setMax(100000)
                .setTooltip(Component.m_237113_("冷却期间剩余值仍可吸收，只是不回补；冷却结束一次性回满"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.absorbCooldownMinutes", v))
                .build());

        // This toggle only sets the bond.showJade key; the display logic is elsewhere.
        bond.addEntry(entries.startBooleanToggle(Component.m_237113_("显示羁绊（Jade）"),
                        LoserMasterConfig.bondShowJade)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_SHOW_JADE)
                .setTooltip(Component.m_237113_("是否在 Jade 信息里追加「羁绊：xxx（x / y）」那一行"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.showJade", v))
                .build());

        // A slider from 0 to 1 has only two positions, so it works as a two-way mode switch that
        // stores an int.
        bond.addEntry(entries.startIntSlider(Component.m_237113_("女仆名字显示模式（0=真名，1=自定义）"),
                        LoserMasterConfig.maidNameMode, 0, 1)
                .setDefaultValue(LoserMasterConfig.DEFAULT_MAID_NAME_MODE)
                .setTooltip(Component.m_237113_("台词里的 %s 用什么替换：0 = 女仆真名，1 = 下面的自定义名。共枕台词与羁绊升级文案共用这一项"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.maidNameMode", v))
                .build());

        // The text is saved through trySet whatever the name mode is, so it is kept for when mode
        // 1 is chosen.
        bond.addEntry(entries.startStrField(Component.m_237113_("自定义女仆名"), LoserMasterConfig.maidNameCustom)
                .setDefaultValue(LoserMasterConfig.DEFAULT_MAID_NAME_CUSTOM)
                .setTooltip(Component.m_237113_("显示模式 = 1 时生效，默认「酒狐」"))
                .setSaveConsumer(s -> LoserMasterConfig.trySet("bond.maidNameCustom", s))
                .build());

        // The gift cap uses the same 0 to 100000 field range as the other daily caps.
        bond.addEntry(entries.startIntField(Component.m_237113_("赠礼：每日接受上限"), LoserMasterConfig.bondGiftDailyCap)
                .setDefaultValue(LoserMasterConfig.DEFAULT_BOND_GIFT_DAILY_CAP)
                .setMin(0).setMax(100000)
                .setTooltip(Component.m_237113_("每只女仆每游戏日最多接受多少个礼物；超过后直接拒绝（礼物不消耗）。0 = 关闭赠礼收益"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("bond.giftDailyCap", v))
                .build());

        // --------------------- 分类 4：通用 ---------------------
        ConfigCategory common = builder.getOrCreateCategory(Component.m_237113_("通用"));

        // The reward radius allows up to 128 blocks, the widest range on this screen.
        common.addEntry(entries.startIntSlider(Component.m_237113_("附赠判定半径 (格)"),
                        LoserMasterConfig.rewardRadius, 1, 128)
                .setDefaultValue(LoserMasterConfig.DEFAULT_REWARD_RADIUS)
                .setTooltip(Component.m_237113_("祭坛附赠时，玩家需要距离触发点多近"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("common.rewardRadius", v))
                .build());

        // The saved value goes under common.showLogs.
        common.addEntry(entries.startBooleanToggle(Component.m_237113_("输出诊断日志"), LoserMasterConfig.showLogs)
                .setDefaultValue(LoserMasterConfig.DEFAULT_SHOW_LOGS)
                .setTooltip(Component.m_237113_("是否在日志中输出 [更废物的狗修金] 开头的诊断信息"))
                .setSaveConsumer(v -> LoserMasterConfig.trySet("common.showLogs", v))
                .build());

        // This log line is written once all four categories have been filled in.
        LoserMaster.log("已构建 Cloth Config 配置界面。");
        // build creates the screen object that create returns.
        return builder.build();
    }
}
