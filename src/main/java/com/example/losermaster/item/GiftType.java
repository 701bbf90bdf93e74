/*
 * Table of five gift kinds, each carrying an id, a tag suffix, a roll weight, bond points and two
 * display names. byRoll maps any integer to a kind by cumulative weight, byId restores a kind from
 * its id, and the helper methods derive registry names, translation keys and item tags from the id
 * and tag fields.
 */
package com.example.losermaster.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * 5 种「小惊喜」礼物，权重合计 100。
 */
public enum GiftType {
    /**
     * The weights are 19 four times plus 24, which sums to TOTAL_WEIGHT; byRoll depends on that
     * sum to reach every kind.
     */
    SWEET("sweet", "sweet", 19, 15, "给她的小惊喜（甜点）", "A Little Surprise (Sweets)"),
    FLOWER("flower", "flower", 19, 15, "给她的小惊喜（鲜花）", "A Little Surprise (Flowers)"),
    SPARKLE("sparkle", "sparkle", 19, 15, "给她的小惊喜（亮晶晶）", "A Little Surprise (Sparkles)"),
    STORYBOOK("storybook", "storybook", 19, 15, "给她的小惊喜（故事书）", "A Little Surprise (Storybook)"),
    CAKE("cake", "cake", 24, 15, "给她的小惊喜（蛋糕！！）", "A Little Surprise (Cake!!)");

    /** 物品 ID 去掉 gift_ 前缀的部分。 */
    public final String id;
    /** 物品标签名去掉 gift_ 前缀的部分（tag loser_master:gift_sweet 等）。 */
    public final String tag;
    public final int weight;
    /**
     * Every kind currently gives 15 points; pointsFor substitutes FAVORITE_POINTS when the
     * favorite-gift case applies.
     */
    public final int points;
    public final String zhName;
    public final String enName;

    /** 本命礼物给的羁绊点。 */
    public static final int FAVORITE_POINTS = 20;
    /** 权重合计。 */
    public static final int TOTAL_WEIGHT = 100;

    GiftType(String id, String tag, int weight, int points, String zhName, String enName) {
        this.id = id;
        this.tag = tag;
        this.weight = weight;
        this.points = points;
        this.zhName = zhName;
        this.enName = enName;
    }

    /** 物品注册名：gift_sweet 等。 */
    public String itemId() {
        return "gift_" + id;
    }

    /** 标准物品翻译键：item.loser_master.gift_sweet 等。 */
    public String translationKey() {
        return "item.loser_master." + itemId();
    }

    /** 物品标签：loser_master:gift_sweet 等。 */
    public TagKey<Item> itemTag() {
        return TagKey.m_203882_(Registries.f_256913_,
                new ResourceLocation("loser_master", "gift_" + tag));
    }

    /** 本次赠送应给的羁绊点（有本命 = 20，否则 = 本礼物自身点数）。 */
    public int pointsFor(boolean hasFavorite) {
        return hasFavorite ? FAVORITE_POINTS : points;
    }

    /**
     * 按骰点选中礼物：先归一化到 [0,TOTAL_WEIGHT)，再按权重累加落位。
     * 纯函数——随机交给调用方。
     */
    public static GiftType byRoll(int roll) {
        try {
            // Java's % keeps the sign of roll, so a negative result is shifted up. Example: -7
            // gives -7 and then 93; the running sums are 19, 38, 57, 76 and 100, so 93 lands on
            // CAKE, and 40 lands on SPARKLE.
            int r = roll % TOTAL_WEIGHT;
            if (r < 0) {
                r += TOTAL_WEIGHT;
            }
            int acc = 0;
            for (GiftType t : values()) {
                acc += t.weight;
                if (r < acc) {
                    return t;
                }
            }
        } catch (Throwable ignored) {
        }
        // Reached only by an exception or by weights that sum to less than TOTAL_WEIGHT.
        return SWEET;
    }

    /** 按 id 还原类型；未知返回 null（调用方自行兜底）。 */
    public static GiftType byId(String id) {
        try {
            if (id == null) {
                return null;
            }
            for (GiftType t : values()) {
                // The match is exact and case-sensitive, and it compares the id field, not the
                // gift_-prefixed item name.
                if (t.id.equals(id)) {
                    return t;
                }
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }
}
