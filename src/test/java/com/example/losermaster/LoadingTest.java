/*
 * Checks that once LoadedMod.world() has run, the mod's registrations and host wiring are in
 * place. The listed item ids must resolve, the creative tab and loot condition type must be in
 * their registries, and the common config file must exist on disk. The mod must also answer the
 * host's bauble, Jade and command hooks. The single test only reads state left behind by loading,
 * so it does not start or change any load step itself.
 */
package com.example.losermaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.example.losermaster.bond.BondNetwork;
import com.example.losermaster.item.SpringBlessingItem;
import com.example.losermaster.loot.FairyEchoChanceCondition;

import host.ExampleHost;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/** 第 1 项：Forge、TLM 和 Jade 把模组加载起来。 */
class LoadingTest {

    @Test
    void loadsRegistersAndIsCalledByTheHosts() throws Exception {
        // The returned world is used only at the end, to give the console command source its
        // level.
        ExampleHost.World world = LoadedMod.world();

        for (String id : new String[] {"spring_blessing", "echo_of_love", "gift_box", "gift_sweet", "gift_flower",
                "gift_sparkle", "gift_storybook", "gift_cake", "tab_icon", "bond_heart"}) {
            // The id is passed as the failure message, so a failing run names the missing item.
            assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("loser_master", id)), id);
        }
        assertEquals(ModCreativeTabs.MAIN.get(),
                ForgeRegistries.of(Registries.f_279569_).getValue(new ResourceLocation("loser_master:main")));
        assertEquals(FairyEchoChanceCondition.TYPE,
                ForgeRegistries.of(Registries.f_256976_).getValue(new ResourceLocation("loser_master:fairy_echo_chance")));
        // The file is looked for under LoadedMod.GAME_DIR, so the common config must have been
        // written to disk, not just registered.
        assertTrue(Files.isRegularFile(LoadedMod.GAME_DIR.resolve("config/loser_master-common.toml")));
        assertTrue(BondNetwork.isReady());
        assertNotNull(ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class));
        assertInstanceOf(SpringBlessingItem.Bauble.class,
                ExampleHost.BAUBLES.getBauble(new ItemStack(ModItems.SPRING_BLESSING.get())));
        // Exactly one Jade callback is expected; registering the provider twice would show up as
        // 2.
        assertEquals(1, ExampleHost.JADE.callbacks().size());

        // Permission level 4, the highest Minecraft uses, is what a server console has.
        CommandSourceStack console = new CommandSourceStack(world.level(), new Vec3(0, 0, 0), 4);
        // The host runs the words through the command tree the mod registered and returns the
        // command's int result, which must be 1.
        assertEquals(1, ExampleHost.registerCommands().execute("loser_master bond get", console));
        // Only the first reply is checked: the header line with its §e colour code.
        assertEquals("§e=== 羁绊值 ===", console.replies.get(0).getString());
    }
}
