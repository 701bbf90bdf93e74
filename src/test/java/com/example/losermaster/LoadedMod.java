/*
 * Shared setup for every job test: the static initializer creates the temporary game directory and
 * loads the mod the first time the class is used. Tests then go through world(), fullMaid() and
 * resetConfig().
 */
package com.example.losermaster;

import java.nio.file.Files;
import java.nio.file.Path;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;

/**
 * 模组的处理器挂在宿主的静态总线上，所以每个测试 JVM 只照示例的做法加载一次，游戏目录放在临时文件夹里。
 * 之后每个测试都拿到新的服务器和世界，日子也是前面的测试没用过的。
 */
public final class LoadedMod {

    public static final Path GAME_DIR;
    private static long days;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("loser_master");
        } catch (Exception e) {
            // Wrapping the failure makes class loading fail, so no test runs without a loaded mod.
            throw new ExceptionInInitializerError(e);
        }
        ExampleHost.loadMod(GAME_DIR);
    }

    private LoadedMod() {
    }

    public static ExampleHost.World world() {
        ExampleHost.World world = ExampleHost.startServer();
        // Each world starts 10 days later than the last, such as 240000 then 480000 ticks, so
        // daily caps never carry over; a multiple of 24000 is also a multiple of 20, aligning
        // sweeps.
        days += 10;
        world.level().setGameTime(days * 24000L);
        return world;
    }

    /** 这位玩家名下再来一只女仆：好感度 384，站在 (x, 0, 0)。 */
    public static EntityMaid fullMaid(ExampleHost.World world, double x) {
        EntityMaid maid = new EntityMaid(world.level());
        // The owner is the world's player, so owner-only rules such as the kill radius and
        // messages apply to this maid.
        maid.setOwnerUUID(world.player().m_20148_());
        maid.m_6034_(x, 0, 0);
        maid.getFavorabilityManager().max();
        world.level().m_7967_(maid);
        return maid;
    }

    /** 把默认配置放回去，内存和文件里都是。 */
    public static void resetConfig() throws Exception {
        // Deleting the file makes load fall back to defaults, and save writes those defaults back
        // to disk.
        Files.deleteIfExists(GAME_DIR.resolve("config/loser_master-common.toml"));
        LoserMasterConfig.load();
        LoserMasterConfig.save();
    }
}
