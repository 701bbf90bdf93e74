package com.example.losermaster.bond;

/**
 * 羁绊点数 → 等级的换算工具（纯函数，无共享可变状态，线程安全）。
 *
 * 只负责数值转换与展示名称（Jade 羁绊行）。
 *
 * 门槛（等级 0-4，0「晨昏」为无门槛初始等级）：
 *   等级0：0        等级1：128      等级2：256      等级3：512      等级4：1024
 *
 * 仅当「原版好感度 ≥ FAVORABILITY_MAX(384)」时，jadeText(...) 才返回 Jade 显示文本，
 * 且显示的等级只由羁绊点数计算。
 */
public final class BondLevels {

    private BondLevels() {
    }

    /** 最高等级：此心安处。 */
    public static final int MAX_LEVEL = 4;
    /** 原版好感度门槛。Jade 羁绊行仅在好感度 ≥ 该值时显示。 */
    public static final int FAVORABILITY_MAX = 384;

    /** 点数门槛表（索引 = 等级）。 */
    private static final int[] THRESHOLDS = { 0, 128, 256, 512, 1024 };

    /** 静态等级名称表（索引 = 等级），共 MAX_LEVEL+1 项。 */
    private static final String[] NAMES = { "晨昏", "朝夕", "寒暑", "岁岁", "此心安处" };

    /**
     * 纯函数：依据羁绊点数查询等级（闭区间 0-4）。
     * 负数/0 → 0；≥1024 → 4。阈值前闭后开：[门槛, 下一门槛) 为该等级。
     */
    public static int levelOf(int bond) {
        // Thresholds are inclusive lower bounds. 127 is level 0, 128 is level 1, and 300 is level
        // 2 because 256 ≤ 300 < 512. Any negative input lands in level 0.
        if (bond < THRESHOLDS[1]) return 0;
        if (bond < THRESHOLDS[2]) return 1;
        if (bond < THRESHOLDS[3]) return 2;
        if (bond < THRESHOLDS[4]) return 3;
        return 4;
    }

    /** 给定等级的静态展示名称（「晨昏/朝夕/寒暑/岁岁/此心安处」）。越界自动夹取到 [0, 4]。 */
    public static String nameOf(int level) {
        if (level < 0) level = 0;
        if (level > MAX_LEVEL) level = MAX_LEVEL;
        return NAMES[level];
    }

    /**
     * 给定等级，返回下一级所需的羁绊点数门槛。
     * 当已处于 MAX_LEVEL 时返回 0（无下一级）。
     */
    public static int nextThreshold(int level) {
        // The check is on level + 1, so level 4 and above return 0. Level -1 reads THRESHOLDS[0],
        // which is also 0.
        if (level + 1 < 0 || level + 1 > MAX_LEVEL) {
            return 0; // 无下一级 → 0
        }
        return THRESHOLDS[level + 1];
    }

    /**
     * 给定等级，返回该等级的门槛（即该等级所需累计羁绊点数）。
     * MAX_LEVEL 返回 1024；越界夹取到 [0, MAX_LEVEL]。
     */
    public static int thresholdOf(int level) {
        if (level < 0) level = 0;
        if (level > MAX_LEVEL) level = MAX_LEVEL;
        return THRESHOLDS[level];
    }

    /** 给定等级的完整显示名（如「四级 此心安处」）。越界自动夹取。 */
    public static String displayName(int level) {
        if (level < 0) level = 0;
        if (level > MAX_LEVEL) level = MAX_LEVEL;
        return CHINESE_NUMERALS[level] + "级 " + NAMES[level];
    }

    /**
     * This table is indexed like NAMES. Both need MAX_LEVEL + 1 entries, or displayName indexes
     * out of bounds.
     */
    private static final String[] CHINESE_NUMERALS = { "零", "一", "二", "三", "四" };

    /**
     * 供 Jade 羁绊行调用：生成「羁绊：等级名称（当前 / 门槛）」文本。
     *
     * 仅当「原版好感度 ≥ FAVORABILITY_MAX(384)」时才返回文本；否则返回 null（=不显示）。
     * 等级只由羁绊点数与门槛表计算，不读取、不修改原版好感度（后者仅作为显示门槛）。
     *
     * @param bond          羁绊点数（负数按 0 处理）
     * @param favorability  原版好感度（仅用于显示门槛判定）
     * @return 满足条件时返回「羁绊：等级名称（当前数值 / 下一阈值）」，满级时分母为满级门槛；否则 null（=不显示）
     */
    public static String jadeText(int bond, int favorability) {
        // 未达原版好感度门槛 → null（=不显示）
        if (favorability < FAVORABILITY_MAX) {
            return null;
        }
        // Example: bond 300 with favorability 400 gives "羁绊：寒暑（300 / 512）".
        int b = Math.max(0, bond);
        int lv = levelOf(b);
        // At max level the denominator is the level-4 threshold itself, so 2000 points shows
        // "（2000 / 1024）".
        if (lv >= MAX_LEVEL) {
            int cap = thresholdOf(MAX_LEVEL);
            // 满级：无下一级，分母显示满级门槛
            return "羁绊：" + nameOf(MAX_LEVEL) + "（" + b + " / " + cap + "）";
        }
        int nextTh = nextThreshold(lv);
        if (nextTh <= 0) {
            return "羁绊：" + nameOf(lv);
        }
        return "羁绊：" + nameOf(lv) + "（" + b + " / " + nextTh + "）";
    }
}
