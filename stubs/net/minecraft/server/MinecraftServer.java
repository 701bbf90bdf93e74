// 替身：Minecraft 1.20.1 的 MinecraftServer（此处无法获得原游戏），有它的世界、玩家和进度，还能走一个 tick。
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {

    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    /** 宿主辅助：由 ServerLevel 的构造器调用。 */
    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    /** 所有世界（getAllLevels） */
    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    /** 玩家列表（getPlayerList） */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** 进度管理器（getAdvancements） */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** 宿主辅助：走一个服务器 tick：先发 ServerTickEvent START，每个世界（连同里面的实体）各 tick 一次，再发 ServerTickEvent END。 */
    public void tick() {
        // Only posts the two events and ticks each level; Minecraft's server tick also does
        // saving, network and player work.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : levels) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
