// 替身：Minecraft 1.20.1 的 ServerPlayer（此处无法获得原游戏），有它的连接和进度。
package net.minecraft.server.level;

import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/**
 * The connection exists from construction, unlike Minecraft, where login assigns it.
 */
public class ServerPlayer extends Player {

    /** 网络连接（connection） */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** 玩家进度（getAdvancements） */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }
}
