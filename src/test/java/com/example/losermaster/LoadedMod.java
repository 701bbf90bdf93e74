package com.example.losermaster;

import java.nio.file.Files;
import java.nio.file.Path;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import host.ExampleHost;

/**
 * The mod's handlers sit on the host's static bus, so it is loaded once per test JVM, the way the example loads it,
 * into a temporary game directory. Each test then gets a fresh server and level, on a day no earlier test used.
 */
public final class LoadedMod {

    public static final Path GAME_DIR;
    private static long days;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("loser_master");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        ExampleHost.loadMod(GAME_DIR);
    }

    private LoadedMod() {
    }

    public static ExampleHost.World world() {
        ExampleHost.World world = ExampleHost.startServer();
        days += 10;
        world.level().setGameTime(days * 24000L);
        return world;
    }

    /** Another maid of the world's player, at favorability 384, at (x, 0, 0). */
    public static EntityMaid fullMaid(ExampleHost.World world, double x) {
        EntityMaid maid = new EntityMaid(world.level());
        maid.setOwnerUUID(world.player().m_20148_());
        maid.m_6034_(x, 0, 0);
        maid.getFavorabilityManager().max();
        world.level().m_7967_(maid);
        return maid;
    }

    /** Puts the default configuration back, in memory and in the file. */
    public static void resetConfig() throws Exception {
        Files.deleteIfExists(GAME_DIR.resolve("config/loser_master-common.toml"));
        LoserMasterConfig.load();
        LoserMasterConfig.save();
    }
}
