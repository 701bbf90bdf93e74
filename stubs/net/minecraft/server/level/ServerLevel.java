// 替身：Minecraft 1.20.1 的 ServerLevel（此处无法获得原游戏），替身服务器里的服务端世界。
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {

    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, long seed) {
        super(false, seed);
        server.addLevel(this);
    }

    /** 按 UUID 找实体（getEntity(UUID)） */
    public Entity m_8791_(UUID id) {
        for (Entity e : entities) {
            if (e.m_20148_().equals(id)) return e;
        }
        return null;
    }

    /** 世界里的玩家（players） */
    public List<ServerPlayer> m_6907_() {
        // Builds a fresh list on each call, whereas Minecraft's players() returns the level's live
        // player list.
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p) players.add(p);
        }
        return players;
    }

    /** 区块源（getChunkSource） */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }
}
