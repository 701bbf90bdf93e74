/*
 * Registers the single loot condition type under the mod id. Its supplier hands back
 * FairyEchoChanceCondition.TYPE, so the registry entry and that constant are the same instance.
 * register must be called with the mod bus before loot tables can use it.
 */
package com.example.losermaster;

import com.example.losermaster.loot.FairyEchoChanceCondition;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 本模组的战利品条件注册：{@code loser_master:fairy_echo_chance}
 * （见 {@link FairyEchoChanceCondition}）。
 */
public final class ModLootConditions {

    /**
     * The private constructor keeps this class static-only.
     */
    private ModLootConditions() {}

    /**
     * The register targets the loot condition type registry and is keyed to the mod id.
     */
    public static final DeferredRegister<LootItemConditionType> LOOT_CONDITIONS =
            DeferredRegister.create(Registries.f_256976_, "loser_master");

    /**
     * The registry name fairy_echo_chance is the id that loot table JSON uses in its condition
     * field.
     */
    public static final RegistryObject<LootItemConditionType> FAIRY_ECHO_CHANCE =
            LOOT_CONDITIONS.register("fairy_echo_chance", () -> FairyEchoChanceCondition.TYPE);

    public static void register(IEventBus modBus) {
        // Without this call the condition type is never registered.
        LOOT_CONDITIONS.register(modBus);
    }
}
