// 替身：Minecraft 1.20.1 的 ChunkMap（此处无法获得原游戏），管哪些玩家看得到某个区块。
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {

    /** 视距（单位：区块）。 */
    private static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** 在该区块视距内的玩家（getPlayers(chunk, boundaryOnly)） */
    public List<ServerPlayer> m_183262_(ChunkPos chunk, boolean boundaryOnly) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            ChunkPos at = new ChunkPos(p.m_20183_());
            // The view distance is fixed at 10; the game takes it from the server's settings.
            int d = Math.max(Math.abs(at.x - chunk.x), Math.abs(at.z - chunk.z));
            if (boundaryOnly ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE) out.add(p);
        }
        return out;
    }
}
