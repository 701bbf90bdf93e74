// 替身：Minecraft 1.20.1 的 PlayerList（此处无法获得原游戏），服务器各个世界里的玩家。
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {

    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** 按 UUID 找玩家（getPlayer(UUID)） */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : m_11314_()) {
            if (p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    /** 所有玩家（getPlayers） */
    public List<ServerPlayer> m_11314_() {
        // Rebuilt from every level on each call, whereas Minecraft's PlayerList keeps its own live
        // list.
        List<ServerPlayer> all = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) {
            all.addAll(level.m_6907_());
        }
        return all;
    }
}
