/*
 * Checks a fairy's death through LivingDropsEvent, given a killer and a drop list. When the drops
 * include the echo and the killer is a player, that player gets LINE. When the extra-charm switch
 * is on, a charm item appears where the fairy stood. It also reads the fairy loot table from
 * resources and samples its condition 1000 times against fairyEchoPermille and fairyEchoEnabled.
 * resetConfig after each test restores the switches.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.ExampleHost;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** 第 8 项：妖精按千分比掉爱的回响、给击杀者的那句话，以及额外的魂符。 */
class FairyDropJobTest {

    private static final String LINE = "终于...找到你了......请不要悲伤，我永远在你身边";

    @AfterEach
    void reset() throws Exception {
        LoadedMod.resetConfig();
    }

    private static LivingEntity entity(ExampleHost.World world, String type) {
        // Builds an entity of any registered type by id and places it at (4, 0, 0), where the
        // drops are expected.
        LivingEntity e = new LivingEntity(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type)),
                world.level());
        e.m_6034_(4, 0, 0);
        return e;
    }

    /** 妖精死在 {@code killer} 手里，掉一个爱的回响，或者什么也不掉。 */
    private static void dies(ExampleHost.World world, Entity killer, boolean echo) {
        LivingEntity fairy = entity(world, "touhou_little_maid:fairy");
        List<ItemEntity> drops = new ArrayList<>();
        if (echo) {
            // The echo drop is an item entity at the fairy's position, as the loot table would
            // produce.
            drops.add(new ItemEntity(world.level(), 4, 0, 0, new ItemStack(ModItems.ECHO_OF_LOVE.get())));
        }
        // The killer is passed as both the direct and the causing entity of the damage.
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(fairy, new DamageSource(killer, killer), drops));
    }

    private static List<ItemEntity> charms(ExampleHost.World world) {
        // A charm is any item entity in the world whose item's registry key matches the charm id.
        return world.level().entities().stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e)
                .filter(e -> ForgeRegistries.ITEMS.getKey(e.m_32055_().m_41720_()).toString()
                        .equals("touhou_little_maid:smart_slab_init")).toList();
    }

    @Test
    void aFairyDroppingTheEchoTellsItsKillerAndDropsACharm() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.fairyDropExtraCharm = true;
        dies(world, world.player(), true);

        assertEquals(List.of(LINE), world.player().messages.stream().map(m -> m.getString()).toList());
        ItemEntity charm = charms(world).get(0);
        assertEquals(4, charm.m_20185_());
        // The charm lands at the fairy's x and 0.5 above its feet.
        assertEquals(0.5, charm.m_20186_());
    }

    @Test
    void theLineNeedsEchoAndPlayerTheCharmNeedsBothSwitches() {
        ExampleHost.World world = LoadedMod.world();
        LoserMasterConfig.fairyDropExtraCharm = true;
        LoserMasterConfig.fairyEchoEnabled = false;
        // No echo in the drops, and the echo switch is off: no line and no charm, even with the
        // charm switch on.
        dies(world, world.player(), false);
        LoserMasterConfig.fairyDropExtraCharm = false;
        LoserMasterConfig.fairyEchoEnabled = true;
        // An echo drop killed by a zombie with the charm switch off: neither output appears.
        dies(world, entity(world, "minecraft:zombie"), true);

        assertTrue(world.player().messages.isEmpty());
        assertTrue(charms(world).isEmpty());
    }

    @Test
    void theFairyLootTableHoldsTheEchoUnderTheConfiguredPermille() throws Exception {
        LoadedMod.world();
        JsonObject pool;
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream(
                "/data/touhou_little_maid/loot_tables/entities/fairy.json"), StandardCharsets.UTF_8)) {
            // The first pool of the loot table, whose first entry must be the echo item.
            pool = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("pools").get(0).getAsJsonObject();
        }
        String item = pool.getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString();
        assertEquals(ModItems.ECHO_OF_LOVE.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation(item)));
        JsonObject json = pool.getAsJsonArray("conditions").get(0).getAsJsonObject();
        // The condition type is looked up by its JSON name in the loot condition registry, then
        // built from the same JSON object.
        LootItemCondition condition = ForgeRegistries.of(Registries.f_256976_)
                .getValue(new ResourceLocation(json.get("condition").getAsString())).getSerializer().m_7561_(json, null);

        LoserMasterConfig.fairyEchoPermille = 100;
        int passed = passes(condition);
        // At 100‰ about 100 of 1000 samples should pass, so anything from 71 to 129 is accepted.
        assertTrue(passed > 70 && passed < 130, passed + " of 1000");
        LoserMasterConfig.fairyEchoPermille = 1000;
        assertEquals(1000, passes(condition));
        LoserMasterConfig.fairyEchoEnabled = false;
        // With the drop switched off, no sample passes even at 1000‰.
        assertEquals(0, passes(condition));
    }

    private static int passes(LootItemCondition condition) {
        // Each call builds a new context, and the condition is tested 1000 times on that same
        // context.
        LootContext context = new LootContext(new RandomSource(7));
        int passed = 0;
        for (int i = 0; i < 1000; i++) {
            if (condition.test(context)) passed++;
        }
        return passed;
    }
}
