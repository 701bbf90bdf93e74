/*
 * A parameterless loot condition that passes with a chance set in thousandths, with the enabled
 * flag and chance read from LoserMasterConfig on every test call. The serializer writes nothing
 * and, when reading, returns the shared INSTANCE regardless of the JSON. TYPE wraps that
 * serializer and is what m_7940_ reports.
 */
package com.example.losermaster.loot;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterConfig;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.Serializer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

/**
 * 概率条件：按 LoserMasterConfig.fairyEchoPermille（千分比）随机决定是否开放掉落。
 * - enabled=false 直接拦截；
 * - 千分比 ≤0 不掉落、≥1000 必掉落，其余用战利品上下文的随机源判定；
 * - 判定出错时按不掉落处理。
 */
public class FairyEchoChanceCondition implements LootItemCondition {

    public static final FairyEchoChanceCondition INSTANCE = new FairyEchoChanceCondition();

    /**
     * The condition has no fields, so every JSON form deserializes to the same INSTANCE.
     */
    public static final Serializer<FairyEchoChanceCondition> SERIALIZER = new Serializer<>() {
        @Override
        public void m_6170_(JsonObject json, FairyEchoChanceCondition obj, JsonSerializationContext ctx) {
            // 无参数可写出
        }

        @Override
        public FairyEchoChanceCondition m_7561_(JsonObject json, JsonDeserializationContext ctx) {
            return INSTANCE;
        }
    };

    /**
     * TYPE is built from SERIALIZER during static initialisation, so SERIALIZER must stay declared
     * above it or TYPE would receive null.
     */
    public static final LootItemConditionType TYPE = new LootItemConditionType(SERIALIZER);

    @Override
    public LootItemConditionType m_7940_() {
        return TYPE;
    }

    @Override
    public boolean test(LootContext ctx) {
        try {
            if (!LoserMasterConfig.fairyEchoEnabled) {
                return false;
            }
            // Read on each call rather than cached, so config changes apply to the next loot roll.
            int chance = LoserMasterConfig.fairyEchoPermille;
            if (chance <= 0) {
                return false;
            }
            if (chance >= 1000) {
                return true;
            }
            // Example: chance 250 gives a threshold of 0.25, and the random draw from the loot
            // context's source must fall below that to pass.
            return ctx.m_230907_().m_188500_() < (chance / 1000.0);
        } catch (Throwable t) {
            LoserMaster.logError("\u6389\u843d\u6761\u4ef6\u5224\u5b9a\u51fa\u9519\uff08\u6309\u4e0d\u6389\u843d\u5904\u7406\uff09", t);
            return false;
        }
    }
}
