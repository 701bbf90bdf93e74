package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.example.losermaster.LoserMaster;
import com.example.losermaster.LoserMasterExtension;
import com.example.losermaster.client.JadeFavorabilityPlugin;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import snownee.jade.impl.WailaClientRegistration;

/**
 * The host's part, as Forge, TLM and Jade play it on the stand-in host (stubs/): loads the mod, starts a server
 * with one level, one player and a maid that player owns, then runs each line of standard input as a console command.
 * The tests load the mod through the same steps.
 */
public final class ExampleHost {

    public static final IEventBus MOD_BUS = new EventBus();
    public static final BaubleManager BAUBLES = new BaubleManager();
    public static final WailaClientRegistration JADE = new WailaClientRegistration();

    /** The stand-in server's one level, with its player and the maid that player owns, at spawn. */
    public record World(MinecraftServer server, ServerLevel level, ServerPlayer player, EntityMaid maid) {
    }

    private ExampleHost() {
    }

    /** Forge constructs the mod on its bus and fires registration and common setup; then TLM and Jade call it. */
    public static void loadMod(Path gameDir) {
        FMLPaths.loadAbsolutePaths(gameDir);
        FMLJavaModLoadingContext.get().setModEventBus(MOD_BUS);
        new LoserMaster();
        MOD_BUS.post(new RegisterEvent());
        MOD_BUS.post(new FMLCommonSetupEvent());
        new LoserMasterExtension().bindMaidBauble(BAUBLES);
        new JadeFavorabilityPlugin().registerClient(JADE);
    }

    /** Stops the running server, if any, and starts a new one. */
    public static World startServer() {
        MinecraftServer running = ServerLifecycleHooks.getCurrentServer();
        if (running != null) {
            ServerLifecycleHooks.handleServerStopped(running);
        }
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        ServerLevel level = new ServerLevel(server, 0L);
        ServerPlayer player = new ServerPlayer(level, "Player");
        level.m_7967_(player);
        EntityMaid maid = new EntityMaid(level);
        maid.setOwnerUUID(player.m_20148_());
        level.m_7967_(maid);
        return new World(server, level, player, maid);
    }

    /** Forge hands the mod the server's command dispatcher. */
    public static CommandDispatcher<CommandSourceStack> registerCommands() {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        return dispatcher;
    }

    public static void main(String[] args) throws Exception {
        loadMod(Path.of("run"));
        World world = startServer();
        CommandDispatcher<CommandSourceStack> dispatcher = registerCommands();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            // the server console: permission level 4, at spawn
            CommandSourceStack console = new CommandSourceStack(world.level(), new Vec3(0, 0, 0), 4);
            System.out.println("> " + line);
            try {
                dispatcher.execute(line.trim(), console);
            } catch (CommandSyntaxException e) {
                System.out.println("命令被拒绝：" + e.getMessage());
            }
            for (Component reply : console.replies) {
                System.out.println(reply.getString().replaceAll("§.", ""));
            }
        }
        ServerLifecycleHooks.handleServerStopped(world.server());
    }
}
