/*
 * Keeps the mod's settings as public static fields and moves them between memory and a TOML-style
 * text file in the Forge config directory. load turns the file into a flat "section.key" to string
 * map with a small line parser, converts each entry with readInt, readBool, readChance or
 * readStringOr, and clamps it into range; if the file is absent it first writes one. While the
 * game runs, getValue reads a setting by its dotted key, and the trySet overloads change one in
 * memory, rejecting out-of-range numbers instead of clamping them. save then rewrites the whole
 * file from the fields through writeFile. Both the load path and the trySet path keep teleportMin
 * ≤ teleportMax and bondAbsorbCooldownAt ≤ bondAbsorbMax.
 */
package com.example.losermaster;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * 车万女仆：更废物的狗修金 —— 配置
 *
 * 配置文件位于 config/loser_master-common.toml。
 */
public final class LoserMasterConfig {

    /**
     * No instances are ever made; every setting and helper is static, so all callers share one set
     * of values.
     */
    private LoserMasterConfig() {
    }

    // ---------- 配置项默认值（集中管理，方便查阅） ----------
    public static final int DEFAULT_SUMMON_CHANCE = 20;
    /**
     * The DEFAULT_ constants are what load falls back on when an entry is missing or unparseable.
     * They are also what every field resets to when load finds no file, because the parsed map
     * then stays empty.
     */
    public static final boolean DEFAULT_FAIRY_EXTRA_CHARM = false;
    /** 女仆妖精掉落「爱的回响」：主开关与概率 */
    public static final boolean DEFAULT_FAIRY_ECHO_ENABLED = true;
    /**
     * load clamps this to 1..1000 and trySet rejects values outside 1..1000, so 0 can never be
     * stored. Turning fairy drops off goes through fairyEchoEnabled instead.
     */
    public static final int DEFAULT_FAIRY_ECHO_PERMILLE = 2; // 0.2%
    public static final int DEFAULT_PARTICLE_COUNT = 15;
    public static final int DEFAULT_RESISTANCE_SECONDS = 45;
    public static final int DEFAULT_REGENERATION_SECONDS = 15;
    public static final int DEFAULT_STRENGTH_SECONDS = 30;
    /**
     * Both load and trySet accept 0 here, unlike the duration settings above, whose lower bound is
     * 1.
     */
    public static final int DEFAULT_COOLDOWN_MINUTES = 24;
    /**
     * The defaults 5 and 10 already satisfy teleportMin ≤ teleportMax, which load and trySet both
     * keep for any later values.
     */
    public static final int DEFAULT_TELEPORT_MIN = 5;
    public static final int DEFAULT_TELEPORT_MAX = 10;
    public static final int DEFAULT_REWARD_RADIUS = 16;
    public static final boolean DEFAULT_SHOW_LOGS = true;

    // ---------- 羁绊系统（v1.1.0） ----------
    public static final int DEFAULT_BOND_COMPANY_RADIUS = 5;
    public static final int DEFAULT_BOND_COMPANY_SECONDS = 60;
    public static final int DEFAULT_BOND_COMPANY_DAILY_CAP = 20;
    /**
     * load clamps this to 1000..10000. getValue reports it, but trySet(String, int) has no case
     * for it, so it changes only by editing the file and calling load.
     */
    public static final int DEFAULT_BOND_COMPANY_MULTI_PERMILLE = 1500; // 多只时间值 ×1.5
    public static final int DEFAULT_BOND_KILL_RADIUS = 10;
    public static final int DEFAULT_BOND_KILL_DAILY_CAP = 20;
    public static final int DEFAULT_BOND_BIG_ENEMY_HP = 100;
    public static final int DEFAULT_BOND_REGEN_OUT_OF_COMBAT_SECONDS = 10;
    /**
     * The defaults 10 and 5 already satisfy bondAbsorbCooldownAt ≤ bondAbsorbMax, which load and
     * trySet both keep.
     */
    public static final int DEFAULT_BOND_ABSORB_MAX = 10;
    public static final int DEFAULT_BOND_ABSORB_COOLDOWN_AT = 5;
    public static final int DEFAULT_BOND_ABSORB_COOLDOWN_MINUTES = 15;
    public static final boolean DEFAULT_BOND_SHOW_JADE = true;
    /**
     * Clamped to 0 or 1 on load and rejected outside 0..1 by trySet, so only these two modes are
     * ever stored.
     */
    public static final int DEFAULT_MAID_NAME_MODE = 1; // 1 = 使用自定义名
    /**
     * Also used whenever the file or trySet supplies an empty name, so the stored name is never
     * the empty string.
     */
    public static final String DEFAULT_MAID_NAME_CUSTOM = "酒狐";
    public static final int DEFAULT_BOND_GIFT_DAILY_CAP = 1;

    // ---------- 功能配置项（外部可读取） ----------

    /** 祭坛召唤女仆时，附赠「爱的回响」的概率（%）：0 ~ 100 */
    public static int summonChance = DEFAULT_SUMMON_CHANCE;

    /** 女仆妖精掉落「爱的回响」时，是否额外掉落一个魂符（内含未激活的女仆） */
    public static boolean fairyDropExtraCharm = DEFAULT_FAIRY_EXTRA_CHARM;

    /** 女仆妖精掉落「爱的回响」的主开关：false=关闭（概率强制为0，下面的魂符开关也一并失效） */
    public static boolean fairyEchoEnabled = DEFAULT_FAIRY_ECHO_ENABLED;

    /** 女仆妖精掉落「爱的回响」的概率，单位千分比（2 = 0.2%，1000 = 100%） */
    public static int fairyEchoPermille = DEFAULT_FAIRY_ECHO_PERMILLE;

    /** 右击女仆成功时的爱心粒子数量 */
    public static int particleCount = DEFAULT_PARTICLE_COUNT;

    /** 饰品触发后，抗性提升的持续时间（秒） */
    public static int resistanceSeconds = DEFAULT_RESISTANCE_SECONDS;

    /** 饰品触发后，生命恢复的持续时间（秒） */
    public static int regenerationSeconds = DEFAULT_REGENERATION_SECONDS;

    /** 饰品触发后，力量的持续时间（秒） */
    public static int strengthSeconds = DEFAULT_STRENGTH_SECONDS;

    /** 饰品能力的冷却时间（分钟） */
    public static int cooldownMinutes = DEFAULT_COOLDOWN_MINUTES;

    /** 朝主人方向传送的随机距离下限（格） */
    public static int teleportMin = DEFAULT_TELEPORT_MIN;

    /** 朝主人方向传送的随机距离上限（格） */
    public static int teleportMax = DEFAULT_TELEPORT_MAX;

    /** 触发祭坛奖励时，玩家的最大判定半径（格） */
    public static int rewardRadius = DEFAULT_REWARD_RADIUS;

    /** 是否输出诊断日志 */
    public static boolean showLogs = DEFAULT_SHOW_LOGS;

    // ---------- 羁绊系统（v1.1.0）外部可读取 ----------

    /** 陪伴：主人距离女仆多少格内才算「陪着」 */
    public static int bondCompanyRadius = DEFAULT_BOND_COMPANY_RADIUS;

    /** 陪伴：范围内只有她时，每多少秒 +1 羁绊 */
    public static int bondCompanySeconds = DEFAULT_BOND_COMPANY_SECONDS;

    /** 陪伴：每游戏日的羁绊上限（0 = 关闭陪伴收益） */
    public static int bondCompanyDailyCap = DEFAULT_BOND_COMPANY_DAILY_CAP;

    /** 陪伴：范围内有 2 只及以上女仆时的耗时倍率（千分比，1500 = 1.5 倍） */
    public static int bondCompanyMultiMaidsPermille = DEFAULT_BOND_COMPANY_MULTI_PERMILLE;

    /** 并肩：纯主人击杀时，女仆距主人多少格内 */
    public static int bondKillRadius = DEFAULT_BOND_KILL_RADIUS;

    /** 并肩：普通怪每游戏日的羁绊上限（大型敌人不受此限） */
    public static int bondKillDailyCap = DEFAULT_BOND_KILL_DAILY_CAP;

    /** 并肩：大型敌人的判定阈值（最大生命值） */
    public static int bondBigEnemyHp = DEFAULT_BOND_BIG_ENEMY_HP;

    /** 生命恢复（羁绊二级）：脱战判定窗口（秒） */
    public static int bondRegenOutOfCombatSeconds = DEFAULT_BOND_REGEN_OUT_OF_COMBAT_SECONDS;

    /** 伤害吸收（羁绊四级）：额外吸收值上限 */
    public static int bondAbsorbMax = DEFAULT_BOND_ABSORB_MAX;

    /** 伤害吸收：剩余值 ≤ 该值时进入冷却 */
    public static int bondAbsorbCooldownAt = DEFAULT_BOND_ABSORB_COOLDOWN_AT;

    /** 伤害吸收：冷却时长（分钟），冷却结束后一次性回满 */
    public static int bondAbsorbCooldownMinutes = DEFAULT_BOND_ABSORB_COOLDOWN_MINUTES;

    /** 是否在 Jade 信息里显示羁绊行 */
    public static boolean bondShowJade = DEFAULT_BOND_SHOW_JADE;

    /** 女仆名字显示模式：0 = 真名，1 = 自定义名 */
    public static int maidNameMode = DEFAULT_MAID_NAME_MODE;

    /** 自定义女仆名（台词/羁绊升级文案共用） */
    public static String maidNameCustom = DEFAULT_MAID_NAME_CUSTOM;

    /** 赠礼：每只女仆每游戏日最多接受的礼物数 */
    public static int bondGiftDailyCap = DEFAULT_BOND_GIFT_DAILY_CAP;

    /** 配置文件名 */
    private static final String FILE_NAME = "loser_master-common.toml";

    /**
     * 通用：按配置项名字读出当前运行值。
     * 不认识的 key 返回 null。
     */
    public static Object getValue(String key) {
        // Returns the live field value boxed as Integer, Boolean or String. The keys use the same
        // "section.key" form that parse builds from the file. An unknown key gives null, and a
        // null key throws NullPointerException because of the String switch.
        return switch (key) {
            case "echoOfLove.summonChance" -> LoserMasterConfig.summonChance;
            case "echoOfLove.fairyDropExtraCharm" -> LoserMasterConfig.fairyDropExtraCharm;
            case "echoOfLove.fairyEchoEnabled" -> LoserMasterConfig.fairyEchoEnabled;
            case "echoOfLove.fairyEchoPermille" -> LoserMasterConfig.fairyEchoPermille;
            case "echoOfLove.rightClickParticleCount" -> LoserMasterConfig.particleCount;
            case "springBlessing.resistanceDuration" -> LoserMasterConfig.resistanceSeconds;
            case "springBlessing.regenerationDuration" -> LoserMasterConfig.regenerationSeconds;
            case "springBlessing.strengthDuration" -> LoserMasterConfig.strengthSeconds;
            case "springBlessing.cooldownMinutes" -> LoserMasterConfig.cooldownMinutes;
            case "springBlessing.teleportMin" -> LoserMasterConfig.teleportMin;
            case "springBlessing.teleportMax" -> LoserMasterConfig.teleportMax;
            case "common.rewardRadius" -> LoserMasterConfig.rewardRadius;
            case "common.showLogs" -> LoserMasterConfig.showLogs;
            case "bond.companyRadius" -> LoserMasterConfig.bondCompanyRadius;
            case "bond.companySeconds" -> LoserMasterConfig.bondCompanySeconds;
            case "bond.companyDailyCap" -> LoserMasterConfig.bondCompanyDailyCap;
            case "bond.companyMultiMaidsPermille" -> LoserMasterConfig.bondCompanyMultiMaidsPermille;
            case "bond.killRadius" -> LoserMasterConfig.bondKillRadius;
            case "bond.killDailyCap" -> LoserMasterConfig.bondKillDailyCap;
            case "bond.bigEnemyHp" -> LoserMasterConfig.bondBigEnemyHp;
            case "bond.regenOutOfCombatSeconds" -> LoserMasterConfig.bondRegenOutOfCombatSeconds;
            case "bond.absorbMax" -> LoserMasterConfig.bondAbsorbMax;
            case "bond.absorbCooldownAt" -> LoserMasterConfig.bondAbsorbCooldownAt;
            case "bond.absorbCooldownMinutes" -> LoserMasterConfig.bondAbsorbCooldownMinutes;
            case "bond.showJade" -> LoserMasterConfig.bondShowJade;
            case "bond.maidNameMode" -> LoserMasterConfig.maidNameMode;
            case "bond.maidNameCustom" -> LoserMasterConfig.maidNameCustom;
            case "bond.giftDailyCap" -> LoserMasterConfig.bondGiftDailyCap;
            default -> null;
        };
    }

    /**
     * 通用：即时改某个整型配置项的内存值（不写文件）。
     * 越界的值只打印提示、不改运行值。不认识的 key 返回 false。
     */
    public static boolean trySet(String key, int v) {
        // 每个 case 都校验范围，越界就只打印提示、不动运行值（保持原值）
        return switch (key) {
            // Each case checks the same range that load clamps to, but here an out-of-range value
            // is refused and the field keeps its old value. Only memory changes; save must run for
            // the change to reach the file. Example: summonChance 150 logs a message and yields
            // false. Keys with no int case, such as the boolean and string settings, return false.
            case "echoOfLove.summonChance" -> {
                if (v < 0 || v > 100) {
                    // This log, unlike the other cases, also prints the value that is being kept.
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 0~100，已忽略（保持 " + LoserMasterConfig.summonChance + "）");
                    yield false;
                }
                LoserMasterConfig.summonChance = v;
                yield true;
            }
            case "echoOfLove.rightClickParticleCount" -> {
                if (v < 1 || v > 200) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~200，已忽略");
                    yield false;
                }
                LoserMasterConfig.particleCount = v;
                yield true;
            }
            case "echoOfLove.fairyEchoPermille" -> {
                if (v < 1 || v > 1000) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~1000，已忽略");
                    yield false;
                }
                LoserMasterConfig.fairyEchoPermille = v;
                yield true;
            }
            case "springBlessing.resistanceDuration" -> {
                if (v < 1 || v > 3600) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~3600，已忽略");
                    yield false;
                }
                LoserMasterConfig.resistanceSeconds = v;
                yield true;
            }
            case "springBlessing.regenerationDuration" -> {
                if (v < 1 || v > 3600) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~3600，已忽略");
                    yield false;
                }
                LoserMasterConfig.regenerationSeconds = v;
                yield true;
            }
            case "springBlessing.strengthDuration" -> {
                if (v < 1 || v > 3600) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~3600，已忽略");
                    yield false;
                }
                LoserMasterConfig.strengthSeconds = v;
                yield true;
            }
            // 0 is accepted here, so the cooldown can be set to nothing.
            case "springBlessing.cooldownMinutes" -> {
                if (v < 0 || v > 100000) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 0~100000，已忽略");
                    yield false;
                }
                LoserMasterConfig.cooldownMinutes = v;
                yield true;
            }
            case "springBlessing.teleportMin" -> {
                if (v < 1 || v > 64) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~64，已忽略");
                    yield false;
                }
                // Setting the minimum can push the maximum up. Example: with teleportMax 10,
                // setting teleportMin to 20 also sets teleportMax to 20, so the pair never
                // inverts.
                LoserMasterConfig.teleportMin = v;
                // 保持 Min ≤ Max（否则范围无意义），顺手校正
                if (LoserMasterConfig.teleportMax < LoserMasterConfig.teleportMin) {
                    LoserMasterConfig.teleportMax = LoserMasterConfig.teleportMin;
                }
                yield true;
            }
            case "springBlessing.teleportMax" -> {
                if (v < 1 || v > 128) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~128，已忽略");
                    yield false;
                }
                // Max 不小于 Min
                LoserMasterConfig.teleportMax = Math.max(v, LoserMasterConfig.teleportMin);
                yield true;
            }
            case "common.rewardRadius" -> {
                if (v < 1 || v > 256) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~256，已忽略");
                    yield false;
                }
                LoserMasterConfig.rewardRadius = v;
                yield true;
            }
            // ---- v1.1.0 羁绊 ----
            case "bond.companyRadius" -> {
                if (v < 1 || v > 64) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~64，已忽略");
                    yield false;
                }
                LoserMasterConfig.bondCompanyRadius = v;
                yield true;
            }
            case "bond.companySeconds" -> {
                if (v < 1 || v > 86400) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~86400，已忽略");
                    yield false;
                }
                LoserMasterConfig.bondCompanySeconds = v;
                yield true;
            }
            // The daily caps accept 0, which the field doc for companyDailyCap describes as
            // turning that gain off.
            case "bond.companyDailyCap" -> {
                if (v < 0 || v > 100000) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 0~100000，已忽略");
                    yield false;
                }
                LoserMasterConfig.bondCompanyDailyCap = v;
                yield true;
            }
            case "bond.killRadius" -> {
                if (v < 1 || v > 128) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~128，已忽略");
                    yield false;
                }
                LoserMasterConfig.bondKillRadius = v;
                yield true;
            }
            case "bond.killDailyCap" -> {
                if (v < 0 || v > 100000) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 0~100000，已忽略");
                    yield false;
                }
                LoserMasterConfig.bondKillDailyCap = v;
                yield true;
            }
            case "bond.bigEnemyHp" -> {
                if (v < 1 || v > 10000) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 1~10000，已忽略");
                    yield false;
                }
                LoserMasterConfig.bondBigEnemyHp = v;
                yield true;
            }
            case "bond.regenOutOfCombatSeconds" -> {
                if (v < 0 || v > 600) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 0~600，已忽略");
                    yield false;
                }
                LoserMasterConfig.bondRegenOutOfCombatSeconds = v;
                yield true;
            }
            case "bond.absorbMax" -> {
                if (v < 0 || v > 200) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 0~200，已忽略");
                    yield false;
                }
                // Lowering the maximum can drag the threshold down with it. Example: with
                // bondAbsorbCooldownAt 5, setting absorbMax to 3 also sets bondAbsorbCooldownAt to
                // 3.
                LoserMasterConfig.bondAbsorbMax = v;
                // 保持 CooldownAt ≤ Max，顺手校正
                if (LoserMasterConfig.bondAbsorbCooldownAt > LoserMasterConfig.bondAbsorbMax) {
                    LoserMasterConfig.bondAbsorbCooldownAt = LoserMasterConfig.bondAbsorbMax;
                }
                yield true;
            }
            case "bond.absorbCooldownAt" -> {
                if (v < 0 || v > 200) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 0~200，已忽略");
                    yield false;
                }
                // The threshold cannot exceed the current maximum. Example: with bondAbsorbMax 10,
                // v = 12 stores 10 and still yields true.
                LoserMasterConfig.bondAbsorbCooldownAt = Math.min(v, LoserMasterConfig.bondAbsorbMax);
                yield true;
            }
            case "bond.absorbCooldownMinutes" -> {
                if (v < 0 || v > 100000) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 0~100000，已忽略");
                    yield false;
                }
                LoserMasterConfig.bondAbsorbCooldownMinutes = v;
                yield true;
            }
            // ---- 名字显示 ----
            case "bond.maidNameMode" -> {
                // Only 0 and 1 are valid modes; the trySet(String, String) overload sets the
                // custom name itself.
                if (v < 0 || v > 1) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 0~1，已忽略");
                    yield false;
                }
                LoserMasterConfig.maidNameMode = v;
                yield true;
            }
            // ---- 赠礼 ----
            case "bond.giftDailyCap" -> {
                if (v < 0 || v > 100000) {
                    LoserMaster.log("配置项 " + key + " = " + v + " 超出 0~100000，已忽略");
                    yield false;
                }
                LoserMasterConfig.bondGiftDailyCap = v;
                yield true;
            }
            // 其余项（如字符串项 maidNameCustom）不在此重载处理
            default -> false;
        };
    }

    /**
     * 即时写入字符串配置项（仅 {@code bond.maidNameCustom}）。
     * null 或空串时改用默认名。返回是否为已知字符串项。
     */
    public static boolean trySet(String key, String v) {
        try {
            // Calling equals on the literal means a null key simply returns false rather than
            // throwing.
            if ("bond.maidNameCustom".equals(key)) {
                // Only null or "" falls back to the default name. A whitespace-only name is stored
                // as given and later written inside quotes by writeFile.
                LoserMasterConfig.maidNameCustom = (v == null || v.isEmpty()) ? DEFAULT_MAID_NAME_CUSTOM : v;
                return true;
            }
            return false;
        } catch (Throwable e) {
            // Any Throwable is logged and reported as false, so the caller never sees an exception
            // from this overload.
            LoserMaster.logError("写入字符串配置项失败", e);
            return false;
        }
    }

    /**
     * 即时改某个布尔项（含主开关）。
     * 不认识的 key 返回 false。
     */
    public static boolean trySet(String key, boolean v) {
        // Booleans have no range to check, so every known key is assigned directly. Changing
        // fairyEchoEnabled does not touch fairyEchoPermille; the two are stored independently.
        return switch (key) {
            case "echoOfLove.fairyDropExtraCharm" -> {
                LoserMasterConfig.fairyDropExtraCharm = v;
                yield true;
            }
            case "echoOfLove.fairyEchoEnabled" -> {
                LoserMasterConfig.fairyEchoEnabled = v;
                yield true;
            }
            case "common.showLogs" -> {
                LoserMasterConfig.showLogs = v;
                yield true;
            }
            case "bond.showJade" -> {
                LoserMasterConfig.bondShowJade = v;
                yield true;
            }
            default -> false;
        };
    }

    // ==========================================================
    // 写回文件：把当前内存里的运行值统一写回 .toml
    // ==========================================================

    /**
     * 把当前内存里的全部配置值写回配置文件（覆盖写）。
     *
     * @return 是否写入成功
     */
    public static boolean save() {
        try {
            // writeFile logs its own IOException and returns false, so the success message is
            // skipped. Failures outside the write itself, such as resolving the config directory,
            // are caught below.
            if (!writeFile(FMLPaths.CONFIGDIR.get().resolve(FILE_NAME))) return false;
            LoserMaster.log("配置已保存到 " + FILE_NAME);
            return true;
        } catch (Throwable e) {
            LoserMaster.logError("保存配置失败", e);
            return false;
        }
    }

    // ==========================================================
    // 读取：从 .toml 读进内存
    //
    // 文件不存在 → 用内存里的当前值写一份默认文件。
    // 文件存在 → 逐行解析键值，越界的值夹到合法范围内。
    // ==========================================================

    /**
     * 从配置文件读取全部配置项到内存。
     */
    public static void load() {
        try {
            // The directory is created first so that writeDefault can create the file on a first
            // run.
            Path dir = FMLPaths.CONFIGDIR.get();
            Files.createDirectories(dir);
            Path file = dir.resolve(FILE_NAME);

            // The map starts empty. When no regular file exists, writeDefault writes the current
            // in-memory values, and every read below then finds nothing and takes its DEFAULT_
            // constant.
            Map<String, String> map = new HashMap<>();
            // If createDirectories or parse throws, control jumps straight to the catch, so none
            // of the assignments below run and the previous in-memory values stay.
            if (Files.isRegularFile(file)) {
                map = parse(file);
            } else {
                writeDefault(file);
            }

            // echoOfLove
            summonChance = readChance(map.get("echoOfLove.summonChance"));
            fairyDropExtraCharm = readBool(map.get("echoOfLove.fairyDropExtraCharm"), DEFAULT_FAIRY_EXTRA_CHARM);
            fairyEchoEnabled = readBool(map.get("echoOfLove.fairyEchoEnabled"), DEFAULT_FAIRY_ECHO_ENABLED);
            // clamp pulls bad numbers to the nearest bound. Example: 0 becomes 1 and 5000 becomes
            // 1000. Unparseable text first becomes the default through readInt.
            fairyEchoPermille = clamp(readInt(map.get("echoOfLove.fairyEchoPermille"), DEFAULT_FAIRY_ECHO_PERMILLE), 1, 1000);
            particleCount = clamp(readInt(map.get("echoOfLove.rightClickParticleCount"), DEFAULT_PARTICLE_COUNT), 1, 200);

            // springBlessing
            resistanceSeconds      = clamp(readInt(map.get("springBlessing.resistanceDuration"), DEFAULT_RESISTANCE_SECONDS), 1, 3600);
            regenerationSeconds    = clamp(readInt(map.get("springBlessing.regenerationDuration"), DEFAULT_REGENERATION_SECONDS), 1, 3600);
            strengthSeconds        = clamp(readInt(map.get("springBlessing.strengthDuration"), DEFAULT_STRENGTH_SECONDS), 1, 3600);
            cooldownMinutes        = clamp(readInt(map.get("springBlessing.cooldownMinutes"), DEFAULT_COOLDOWN_MINUTES), 0, 100000);
            teleportMin            = clamp(readInt(map.get("springBlessing.teleportMin"), DEFAULT_TELEPORT_MIN), 1, 64);
            // teleportMin must be assigned first, because its new value is the lower bound here.
            // Example: min 8 and max 3 in the file load as min 8 and max 8.
            teleportMax            = clamp(readInt(map.get("springBlessing.teleportMax"), DEFAULT_TELEPORT_MAX), teleportMin, 128);
            rewardRadius           = clamp(readInt(map.get("common.rewardRadius"), DEFAULT_REWARD_RADIUS), 1, 256);

            // common（日志开关）
            showLogs = readBool(map.get("common.showLogs"), DEFAULT_SHOW_LOGS);

            // bond（v1.1.0 羁绊）
            bondCompanyRadius             = clamp(readInt(map.get("bond.companyRadius"), DEFAULT_BOND_COMPANY_RADIUS), 1, 64);
            bondCompanySeconds            = clamp(readInt(map.get("bond.companySeconds"), DEFAULT_BOND_COMPANY_SECONDS), 1, 86400);
            bondCompanyDailyCap           = clamp(readInt(map.get("bond.companyDailyCap"), DEFAULT_BOND_COMPANY_DAILY_CAP), 0, 100000);
            // The lower bound of 1000 keeps this ratio at or above one; values outside 1000..10000
            // are pulled to the nearer bound.
            bondCompanyMultiMaidsPermille = clamp(readInt(map.get("bond.companyMultiMaidsPermille"), DEFAULT_BOND_COMPANY_MULTI_PERMILLE), 1000, 10000);
            bondKillRadius                = clamp(readInt(map.get("bond.killRadius"), DEFAULT_BOND_KILL_RADIUS), 1, 128);
            bondKillDailyCap              = clamp(readInt(map.get("bond.killDailyCap"), DEFAULT_BOND_KILL_DAILY_CAP), 0, 100000);
            bondBigEnemyHp                = clamp(readInt(map.get("bond.bigEnemyHp"), DEFAULT_BOND_BIG_ENEMY_HP), 1, 10000);
            bondRegenOutOfCombatSeconds   = clamp(readInt(map.get("bond.regenOutOfCombatSeconds"), DEFAULT_BOND_REGEN_OUT_OF_COMBAT_SECONDS), 0, 600);
            bondAbsorbMax                 = clamp(readInt(map.get("bond.absorbMax"), DEFAULT_BOND_ABSORB_MAX), 0, 200);
            // This must follow the bondAbsorbMax line, because the fresh maximum caps the
            // threshold. Example: absorbMax 4 and absorbCooldownAt 9 load as 4 and 4.
            bondAbsorbCooldownAt          = clamp(readInt(map.get("bond.absorbCooldownAt"), DEFAULT_BOND_ABSORB_COOLDOWN_AT), 0, bondAbsorbMax);
            bondAbsorbCooldownMinutes     = clamp(readInt(map.get("bond.absorbCooldownMinutes"), DEFAULT_BOND_ABSORB_COOLDOWN_MINUTES), 0, 100000);
            bondShowJade                  = readBool(map.get("bond.showJade"), DEFAULT_BOND_SHOW_JADE);

            // 名字显示
            maidNameMode                  = clamp(readInt(map.get("bond.maidNameMode"), DEFAULT_MAID_NAME_MODE), 0, 1);
            // parse has already removed the quotes, so maidNameCustom = "" in the file arrives as
            // an empty string and becomes the default name.
            maidNameCustom                = readStringOr(map.get("bond.maidNameCustom"), DEFAULT_MAID_NAME_CUSTOM);

            // 赠礼
            bondGiftDailyCap              = clamp(readInt(map.get("bond.giftDailyCap"), DEFAULT_BOND_GIFT_DAILY_CAP), 0, 100000);
        } catch (Throwable e) {
            // 读取失败时使用内存默认值，不影响游戏启动
            LoserMaster.logError("读取配置失败，全部使用默认值", e);
        }
    }

    // ---------- 读取辅助 ----------

    /** 读取祭坛附赠「爱的回响」的概率：缺失 → 默认值；超出 0~100 → 忽略并使用默认值。 */
    private static int readChance(String raw) {
        // A missing entry is normal, for example in an older file, so it falls back without
        // logging, unlike the two failure cases below.
        if (raw == null) {
            return DEFAULT_SUMMON_CHANCE;
        }
        try {
            // Surrounding spaces are tolerated (" 30 " gives 30), but text such as "3.5" or "abc"
            // throws NumberFormatException and is logged.
            int value = Integer.parseInt(raw.trim());
            if (value < 0 || value > 100) {
                LoserMaster.log("配置项 echoOfLove.summonChance = " + value + " 超出 0~100 范围，已忽略该值，使用默认值 " + DEFAULT_SUMMON_CHANCE);
                return DEFAULT_SUMMON_CHANCE;
            }
            return value;
        } catch (NumberFormatException e) {
            LoserMaster.log("配置项 echoOfLove.summonChance 无法解析，使用默认值 " + DEFAULT_SUMMON_CHANCE);
            return DEFAULT_SUMMON_CHANCE;
        }
    }

    /** 读取整数：缺失或非法时返回默认值。 */
    private static int readInt(String raw, int def) {
        // Returns def silently on null. Text that is not a whole number, or one too large for an
        // int such as "99999999999", makes parseInt throw NumberFormatException, and def is
        // returned.
        if (raw == null) {
            return def;
        }
        try {
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 读取字符串：缺失或空串时返回默认值。 */
    private static String readStringOr(Object raw, String def) {
        try {
            // Takes Object, although the map only holds Strings. An empty string gives def; any
            // other non-null value is converted with String.valueOf.
            if (raw instanceof String s) return s.isEmpty() ? def : s;
            return raw == null ? def : String.valueOf(raw);
        } catch (Throwable ignored) {
            return def;
        }
    }

    /** 读取布尔：缺失时返回默认值。 */
    private static boolean readBool(String raw, boolean def) {
        if (raw == null) {
            return def;
        }
        // Only "true", in any letter case, gives true. A present but different value such as "yes"
        // or "1" gives false, not def.
        return Boolean.parseBoolean(raw.trim());
    }

    /** 把值夹到 [min, max] 区间内。 */
    private static int clamp(int value, int min, int max) {
        // With min ≤ max the result lies in [min, max]. Example: clamp(300, 1, 200) gives min(200,
        // 300) = 200, then max(1, 200) = 200.
        return Math.max(min, Math.min(max, value));
    }

    // ---------- 文件解析 ----------

    /**
     * 解析 .toml 为「完整配置键 → 字符串值」的映射。
     *
     * 支持 [section] 节头，自动拼成 "section.key"。
     * 值支持 =int / =true / =false / ="string"。
     */
    private static Map<String, String> parse(Path file) throws IOException {
        // Only a subset of TOML is understood: one key per line, section headers and # comments.
        // Lines matching none of these are skipped without a message.
        Map<String, String> map = new HashMap<>();
        // Keys that appear before any header are stored without a prefix, so load would not find
        // them under its dotted names.
        String currentSection = "";
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            // Blank lines and whole-line comments are dropped before header or key parsing.
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            // 节头（形如 [section]）
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                // The brackets are stripped and the inner text trimmed, so "[ bond ]" yields the
                // section name "bond".
                currentSection = trimmed.substring(1, trimmed.length() - 1).trim();
                continue;
            }
            // 键值行（允许行尾注释）
            Matcher m = Pattern.compile("^([\\w\\.\\-]+)\\s*=\\s*(\"[^\"]*\"|.+?)\\s*(?:#.*)?$").matcher(trimmed);
            if (m.matches()) {
                String key = m.group(1);
                String value = m.group(2).trim();
                // 去掉字符串值外层的引号
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                // A repeated key in the same section overwrites the earlier one, so the last
                // occurrence in the file wins.
                map.put(currentSection.isEmpty() ? key : currentSection + "." + key, value);
            }
        }
        return map;
    }

    // ---------- 写文件 ----------

    /** 写入默认配置文件（首次生成）。 */
    private static void writeDefault(Path file) {
        // The boolean result of writeFile is not used. A failed write has already been logged, and
        // load then carries on with defaults.
        writeFile(file);
    }

    /**
     * 把当前内存里的配置值写成配置文件（自带完整注释）；写失败返回 false。
     */
    private static boolean writeFile(Path file) {
        // The section headers and key names here must stay in step with the keys load looks up, or
        // saved values would not be read back. Each value is concatenated from the field as it is
        // when this runs. The custom name is wrapped in quotes, which parse strips again on
        // reading.
        List<String> lines = List.of(
            "# 车万女仆：更废物的狗修金 —— 配置文件",
            "# 所有数值均可自由修改；范围非法的值会被忽略（保持原值）并在日志中提示。",
            "",
            "[echoOfLove]",
            "# 祭坛召唤女仆时，附赠「爱的回响」的概率（%），可填 0 ~ 100",
            "summonChance = " + summonChance,
            "# 女仆妖精是否掉落「爱的回响」（主开关）",
            "# 关闭时：掉落概率强制为 0，且下面的魂符开关一并失效",
            "fairyEchoEnabled = " + fairyEchoEnabled,
            "# 女仆妖精掉落「爱的回响」的概率，单位千分比：2 = 0.2%（默认），1000 = 100%",
            "fairyEchoPermille = " + fairyEchoPermille,
            "# 女仆妖精掉落「爱的回响」时，是否额外掉落一个魂符（内含未激活的女仆）",
            "# 仅在上面的主开关开启时有效",
            "fairyDropExtraCharm = " + fairyDropExtraCharm,
            "# 右击女仆成功时的爱心粒子数量（1 ~ 200）",
            "rightClickParticleCount = " + particleCount,
            "",
            "[springBlessing]",
            "# 饰品触发后，抗性提升的持续时间（秒，1 ~ 3600）",
            "resistanceDuration = " + resistanceSeconds,
            "# 生命恢复的持续时间（秒，1 ~ 3600）",
            "regenerationDuration = " + regenerationSeconds,
            "# 力量的持续时间（秒，1 ~ 3600）",
            "strengthDuration = " + strengthSeconds,
            "# 冷却时间（分钟，0 ~ 100000）",
            "cooldownMinutes = " + cooldownMinutes,
            "# 朝主人方向传送的距离下限（格，1 ~ 64）",
            "teleportMin = " + teleportMin,
            "# 朝主人方向传送的距离上限（格，1 ~ 128）",
            "teleportMax = " + teleportMax,
            "",
            "[common]",
            "# 触发祭坛附赠时，玩家需要在触发点多远范围内（格，1 ~ 256）",
            "rewardRadius = " + rewardRadius,
            "# 是否输出诊断日志",
            "showLogs = " + showLogs,
            "",
            "# ================= v1.1.0 羁绊系统 =================",
            "[bond]",
            "# 陪伴：主人需在女仆多少格内才算「陪着」（1 ~ 64）",
            "companyRadius = " + bondCompanyRadius,
            "# 陪伴：范围内只有她时，每多少秒 +1 羁绊（1 ~ 86400）",
            "# 范围内有 2 只及以上女仆时为 1.5 倍时长（固定常数，不开放配置）",
            "companySeconds = " + bondCompanySeconds,
            "# 陪伴：每游戏日的羁绊上限（0 ~ 100000，0 = 关闭陪伴收益）",
            "companyDailyCap = " + bondCompanyDailyCap,
            "# 范围内有 2 只及以上女仆时的耗时倍率（千分比，1500 = 1.5 倍）",
            "companyMultiMaidsPermille = " + bondCompanyMultiMaidsPermille,
            "# 并肩：纯主人击杀时，女仆需在主人多少格内（1 ~ 128）",
            "killRadius = " + bondKillRadius,
            "# 并肩：普通怪每游戏日的羁绊上限（0 ~ 100000，大型敌人不受此限）",
            "killDailyCap = " + bondKillDailyCap,
            "# 并肩：大型敌人的判定阈值（最大生命值，1 ~ 10000）",
            "bigEnemyHp = " + bondBigEnemyHp,
            "# 生命恢复（羁绊二级）：脱战判定窗口，多少秒内未受伤也未攻击才算脱战（0 ~ 600）",
            "regenOutOfCombatSeconds = " + bondRegenOutOfCombatSeconds,
            "# 伤害吸收（羁绊四级）：额外吸收值上限（0 ~ 200）",
            "absorbMax = " + bondAbsorbMax,
            "# 伤害吸收：剩余值 ≤ 该值时进入冷却（0 ~ 200，不能超过 absorbMax）",
            "absorbCooldownAt = " + bondAbsorbCooldownAt,
            "# 伤害吸收：冷却时长（分钟，0 ~ 100000），冷却结束后一次性回满",
            "absorbCooldownMinutes = " + bondAbsorbCooldownMinutes,
            "# 是否在 Jade 信息里显示羁绊行",
            "showJade = " + bondShowJade,
            "# 女仆名字显示模式：0 = 显示女仆真名，1 = 使用自定义名（共枕台词与羁绊升级文案共用）",
            "maidNameMode = " + maidNameMode,
            "# 自定义女仆名（maidNameMode = 1 时生效；台词里的 %s 会替换成它）",
            "maidNameCustom = \"" + maidNameCustom + "\"",
            "# 赠礼：每只女仆每游戏日最多接受多少个礼物（0 ~ 100000，默认 1）",
            "# 达到上限后再送 → 直接拒绝（礼物不消耗，触发拒绝台词）",
            "giftDailyCap = " + bondGiftDailyCap,
            ""
        );
        try {
            // With no open options, Files.write creates the file or truncates an existing one, so
            // the whole file is replaced. UTF-8 matches the charset that parse reads with.
            Files.write(file, lines, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            // Only IOException is caught here. save wraps this call in a broader catch, while load
            // reaches it through writeDefault inside its own try.
            LoserMaster.logError("写入配置文件失败", e);
            return false;
        }
    }
}
