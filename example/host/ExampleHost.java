/*
 * Loads the mod on a hand-built Forge, TLM and Jade platform and then runs a command console.
 * loadMod points FML at a game directory and sets MOD_BUS as the mod event bus before constructing
 * LoserMaster. It then posts registration and common setup, and finally hands the bauble and Jade
 * registries to the extension and the client plugin. startServer replaces any running server with
 * one level holding a player and a maid owned by that player. registerCommands collects commands
 * from the Forge bus into a new dispatcher. main calls these three in that order and executes each
 * non-blank stdin line as a permission-4 command at the origin, printing its replies.
 */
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
 * 宿主这一份活，照 Forge、TLM 和 Jade 在替身宿主（stubs/）上的做法来：加载模组，开一个服务器，
 * 里面一个世界、一位玩家和其名下的一只女仆，然后把标准输入的每一行当控制台指令执行。
 * 测试也按同样的步骤加载模组。
 */
public final class ExampleHost {

    public static final IEventBus MOD_BUS = new EventBus();
    /**
     * Registries passed to the bauble binding and the Jade plugin in loadMod; as static fields
     * they keep what was registered for the life of the JVM.
     */
    public static final BaubleManager BAUBLES = new BaubleManager();
    public static final WailaClientRegistration JADE = new WailaClientRegistration();

    /** 替身服务器唯一的世界，连同出生点上的玩家和其名下的女仆。 */
    public record World(MinecraftServer server, ServerLevel level, ServerPlayer player, EntityMaid maid) {
    }

    private ExampleHost() {
    }

    /** Forge 在自己的总线上构造模组，发出注册和通用初始化；然后轮到 TLM 和 Jade 来调用。 */
    public static void loadMod(Path gameDir) {
        // Done first so the game directory is already resolved when the mod is constructed below.
        FMLPaths.loadAbsolutePaths(gameDir);
        // Must come before new LoserMaster() so the constructor gets MOD_BUS as its mod bus and
        // any listeners it adds there receive the two events posted next.
        FMLJavaModLoadingContext.get().setModEventBus(MOD_BUS);
        new LoserMaster();
        // RegisterEvent goes out before FMLCommonSetupEvent, the order Forge uses, so setup
        // listeners run after registration listeners.
        MOD_BUS.post(new RegisterEvent());
        MOD_BUS.post(new FMLCommonSetupEvent());
        new LoserMasterExtension().bindMaidBauble(BAUBLES);
        new JadeFavorabilityPlugin().registerClient(JADE);
    }

    /** 有正在跑的服务器就先停掉，再开一个新的。 */
    public static World startServer() {
        MinecraftServer running = ServerLifecycleHooks.getCurrentServer();
        if (running != null) {
            // Only one server is current at a time; stopping the old one first lets startServer be
            // called repeatedly, for example once per test.
            ServerLifecycleHooks.handleServerStopped(running);
        }
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        ServerLevel level = new ServerLevel(server, 0L);
        ServerPlayer player = new ServerPlayer(level, "Player");
        level.m_7967_(player);
        EntityMaid maid = new EntityMaid(level);
        // The owner is set before the maid joins, so EntityJoinLevelEvent listeners fired by
        // m_7967_ already see an owned maid whose owner is in the level.
        maid.setOwnerUUID(player.m_20148_());
        level.m_7967_(maid);
        return new World(server, level, player, maid);
    }

    /** Forge 把服务器的指令分发器交给模组。 */
    public static CommandDispatcher<CommandSourceStack> registerCommands() {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Listeners on the global Forge bus add their command trees to this dispatcher while the
        // event is being posted.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        return dispatcher;
    }

    public static void main(String[] args) throws Exception {
        loadMod(Path.of("run"));
        World world = startServer();
        CommandDispatcher<CommandSourceStack> dispatcher = registerCommands();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Skipped because an empty command makes the dispatcher throw its unknown-command
            // error.
            if (line.isBlank()) continue;
            // 服务器控制台：权限等级 4，站在出生点
            CommandSourceStack console = new CommandSourceStack(world.level(), new Vec3(0, 0, 0), 4);
            System.out.println("> " + line);
            try {
                // Only CommandSyntaxException is caught; any other exception thrown by a command
                // ends main.
                dispatcher.execute(line.trim(), console);
            } catch (CommandSyntaxException e) {
                System.out.println("命令被拒绝：" + e.getMessage());
            }
            // A new source is built for each line, so this list holds only the current command's
            // replies.
            for (Component reply : console.replies) {
                // Removes each § together with the one character after it, so "§aDone" prints as
                // "Done".
                System.out.println(reply.getString().replaceAll("§.", ""));
            }
        }
        // Reached once stdin ends and readLine returns null.
        ServerLifecycleHooks.handleServerStopped(world.server());
    }
}
