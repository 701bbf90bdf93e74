/*
 * Entry class that Forge builds from the @Mod id. Its constructor first loads LoserMasterConfig,
 * because the registrations and log calls that follow read it. It then registers items, creative
 * tabs, loot conditions and the config screen on the mod bus. It also registers every gameplay and
 * bond handler, plus itself, on the Forge event bus. Network setup waits for FMLCommonSetupEvent,
 * and commands are added on RegisterCommandsEvent. log and logError are the shared output used by
 * the other handlers, and they print only when showLogs is on.
 */
package com.example.losermaster;

import com.example.losermaster.bond.BondCapability;
import com.example.losermaster.bond.BondDebugCommand;
import com.example.losermaster.bond.BondJadeHandler;
import com.example.losermaster.bond.BondNetwork;
import com.example.losermaster.bond.BondSourceKillHandler;
import com.example.losermaster.bond.CotBedHandler;
import com.example.losermaster.bond.GiftCounterCapability;
import com.example.losermaster.bond.LevelBonusHandler;
import com.example.losermaster.client.ClothConfigScreen;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(LoserMaster.MOD_ID)
public class LoserMaster {

    public static final String MOD_ID = "loser_master";
    public static final String LOG_PREFIX = "[更废物的狗修金] ";

    public LoserMaster() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Must come first: the registrations below and the closing log lines read config values.
        LoserMasterConfig.load();

        ModItems.register(modBus);
        ModCreativeTabs.register(modBus);
        ModLootConditions.register(modBus);
        registerConfigScreen();

        // 事件处理器都注册到 MinecraftForge 的事件总线
        MinecraftForge.EVENT_BUS.register(new MaidInteractionHandler());
        MinecraftForge.EVENT_BUS.register(new GiftBoxHandler());
        MinecraftForge.EVENT_BUS.register(new FairyDropHandler());

        MinecraftForge.EVENT_BUS.register(new BondCapability());
        MinecraftForge.EVENT_BUS.register(new GiftCounterCapability());
        MinecraftForge.EVENT_BUS.register(new LevelBonusHandler());
        MinecraftForge.EVENT_BUS.register(new BondJadeHandler());
        MinecraftForge.EVENT_BUS.register(new BondSourceKillHandler());
        MinecraftForge.EVENT_BUS.register(new CotBedHandler());
        // 网络通道在 FMLCommonSetupEvent 里注册
        MinecraftForge.EVENT_BUS.register(new BondNetwork());

        modBus.addListener(this::onCommonSetup);
        // Needed so onRegisterCommands, a @SubscribeEvent method on this instance, is called.
        MinecraftForge.EVENT_BUS.register(this);

        log("模组已加载。");
        // Summary of two config values at load time; printed only if showLogs is true.
        log("配置：召唤附赠概率=" + LoserMasterConfig.summonChance
                + "%，妖精额外掉落魂符=" + LoserMasterConfig.fairyDropExtraCharm);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        try {
            // A failure here is caught so mod setup continues; the rest of the mod does not depend
            // on this call succeeding.
            BondNetwork.register();
        } catch (Throwable t) {
            // 网络注册失败只会影响 HUD 上的羁绊行（显示 0），其余功能不受影响。
            logError("建立羁绊网络通道失败（Jade 的羁绊行会一直显示 0，其余功能不受影响）", t);
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        try {
            // Called each time the server raises RegisterCommandsEvent; an exception is logged
            // instead of breaking command registration.
            BondDebugCommand.register(event.getDispatcher());
            log("已注册 /loser_master 指令（含 bond 子树）。");
        } catch (Throwable t) {
            logError("注册 /loser_master 指令失败（已忽略）", t);
        }
    }

    private static void registerConfigScreen() {
        try {
            ModLoadingContext.get().registerExtensionPoint(
                    ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory(
                            (minecraft, screen) -> {
                                try {
                                    return ClothConfigScreen.create(screen);
                                } catch (Throwable t) {
                                    logError("创建配置界面失败（是否缺少 Cloth Config？）", t);
                                    return screen; // 兜底，不改变当前屏幕
                                }
                            }
                    )
            );
            log("已注册配置界面（Cloth Config）。");
        } catch (Throwable t) {
            logError("注册配置界面失败（不影响其他功能）", t);
        }
    }

    public static void log(String msg) {
        // Every handler's logging goes through this flag; with showLogs off, nothing is printed,
        // errors included.
        if (!LoserMasterConfig.showLogs) return;
        System.out.println(LOG_PREFIX + msg);
    }

    public static void logError(String msg, Throwable t) {
        if (!LoserMasterConfig.showLogs) return;
        // Prints only the Throwable's toString (class and message), not its stack trace, to
        // standard output.
        System.out.println(LOG_PREFIX + "[错误] " + msg + " -> " + t);
    }
}
