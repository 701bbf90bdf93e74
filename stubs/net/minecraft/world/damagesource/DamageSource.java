// 替身：Minecraft 1.20.1 的 DamageSource（此处无法获得原游戏），攻击者、直接来源实体和类型标签。
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {

    private final Entity direct;
    private final Entity attacker;
    private final Set<TagKey<DamageSource>> tags;

    @SafeVarargs
    public DamageSource(Entity direct, Entity attacker, TagKey<DamageSource>... tags) {
        this.direct = direct;
        this.attacker = attacker;
        // Tags are given directly rather than taken from a damage type; Set.of throws on duplicate
        // or null tags.
        this.tags = Set.of(tags);
    }

    /** 攻击者（getEntity） */
    public Entity m_7639_() {
        return attacker;
    }

    /** 直接造成伤害的实体（getDirectEntity） */
    public Entity m_7640_() {
        return direct;
    }

    /** 是否带有该标签（is(tag)） */
    public boolean m_269533_(TagKey<DamageSource> tag) {
        return tags.contains(tag);
    }
}
