// 替身：Forge 1.20.1 的 ForgeRegistries（此处无法获得 Forge），各个注册表，带着宿主自己的条目。
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {

    private ForgeRegistries() {
    }

    private static final class Registry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

        @Override
        public ResourceLocation getKey(V value) {
            for (Map.Entry<ResourceLocation, V> e : entries.entrySet()) {
                if (e.getValue() == value) return e.getKey();
            }
            return null;
        }

        @Override
        public V getValue(ResourceLocation key) {
            // Unknown keys give null; Forge returns the default entry of a defaulted registry,
            // such as air for items.
            return entries.get(key);
        }

        @Override
        public void register(ResourceLocation key, V value) {
            if (entries.putIfAbsent(key, value) != null) {
                throw new IllegalStateException("Duplicate registration " + key);
            }
        }
    }

    private static final Map<ResourceKey<?>, IForgeRegistry<?>> BY_KEY = new HashMap<>();

    /** 宿主辅助：注册表键对应的注册表。 */
    @SuppressWarnings("unchecked")
    public static <V> IForgeRegistry<V> of(ResourceKey<V> key) {
        return (IForgeRegistry<V>) BY_KEY.computeIfAbsent(key, k -> new Registry<>());
    }

    public static final IForgeRegistry<Item> ITEMS = of(Registries.f_256913_);
    /**
     * These three are built directly rather than through of, so create with their registry key
     * gets a separate registry; in Forge both reach the same one.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new Registry<>();
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new Registry<>();
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new Registry<>();

    static {
        // These registries are seeded with only these few entries, whereas Forge's hold every
        // vanilla one.
        PARTICLE_TYPES.register(new ResourceLocation("minecraft:heart"), new SimpleParticleType());
        for (String sound : new String[] {"ui.toast.challenge_complete", "item.totem.use", "entity.player.levelup"}) {
            ResourceLocation id = new ResourceLocation("minecraft", sound);
            SOUND_EVENTS.register(id, new SoundEvent(id));
        }
        ITEMS.register(new ResourceLocation("touhou_little_maid:smart_slab_init"), new Item(new Item.Properties()));
        for (String type : new String[] {"minecraft:player", "minecraft:item", "minecraft:zombie", "minecraft:hoglin",
                "minecraft:villager", "minecraft:arrow", "touhou_little_maid:maid", "touhou_little_maid:fairy", "touhou_little_maid:box"}) {
            ENTITY_TYPES.register(new ResourceLocation(type), new EntityType<>());
        }
    }
}
