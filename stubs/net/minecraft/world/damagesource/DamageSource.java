// Stand-in for Minecraft 1.20.1's DamageSource (the game can't be had here): attacker, direct entity and type tags.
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
        this.tags = Set.of(tags);
    }

    /** getEntity: the attacker */
    public Entity m_7639_() {
        return attacker;
    }

    /** getDirectEntity */
    public Entity m_7640_() {
        return direct;
    }

    /** is(tag) */
    public boolean m_269533_(TagKey<DamageSource> tag) {
        return tags.contains(tag);
    }
}
