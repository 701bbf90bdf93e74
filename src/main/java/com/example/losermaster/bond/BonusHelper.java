/*
 * Static helpers that add, remove and test attribute modifiers identified by UUID on a living
 * entity, logging and swallowing any failure. applyModifier removes any modifier with the same
 * UUID before adding, so calling it again with a new value replaces the bonus instead of stacking
 * it. The entity overload of removeModifier delegates to the instance overload.
 */
package com.example.losermaster.bond;

import com.example.losermaster.LoserMaster;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class BonusHelper {

    /**
     * The private constructor leaves the class as a holder of static methods only.
     */
    private BonusHelper() {
    }

    /** 给 entity 的 attribute 挂一个带指定 UUID 的修饰符；若已存在同 UUID 先移除再加（保证刷新而非叠加）。 */
    public static void applyModifier(LivingEntity entity, Attribute attr, UUID uuid,
                                     String modifierName, double value,
                                     AttributeModifier.Operation op) {
        try {
            if (entity == null || attr == null || uuid == null) {
                return;
            }
            AttributeInstance inst = entity.m_21051_(attr);
            // An entity for which m_21051_ yields no instance silently gets no modifier.
            if (inst == null) {
                return;
            }
            removeModifier(inst, uuid);
            inst.m_22118_(new AttributeModifier(uuid, modifierName, value, op));
        } catch (Throwable t) {
            LoserMaster.logError("挂属性修饰符失败（已忽略）", t);
        }
    }

    /** 从实体属性实例移除指定 UUID 的修饰符（不存在则忽略）。 */
    public static void removeModifier(LivingEntity entity, Attribute attr, UUID uuid) {
        try {
            if (entity == null || attr == null || uuid == null) {
                return;
            }
            // Passes the instance on even if it is null; the instance overload's null check makes
            // that a no-op.
            removeModifier(entity.m_21051_(attr), uuid);
        } catch (Throwable t) {
            LoserMaster.logError("移除属性修饰符失败（已忽略）", t);
        }
    }

    /** 从属性实例移除指定 UUID 的修饰符（不存在则忽略）。 */
    public static void removeModifier(AttributeInstance inst, UUID uuid) {
        try {
            if (inst == null || uuid == null) {
                return;
            }
            inst.m_22120_(uuid);
        } catch (Throwable t) {
            LoserMaster.logError("移除属性修饰符失败（已忽略）", t);
        }
    }

    /** 指定 UUID 的修饰符是否已存在。 */
    public static boolean hasModifier(LivingEntity entity, Attribute attr, UUID uuid) {
        try {
            if (entity == null || attr == null || uuid == null) {
                return false;
            }
            AttributeInstance inst = entity.m_21051_(attr);
            if (inst == null) {
                return false;
            }
            // Returns false instead of throwing when an argument is null, the instance is absent,
            // or the lookup fails.
            return inst.m_22127_(uuid);
        } catch (Throwable t) {
            return false;
        }
    }
}
