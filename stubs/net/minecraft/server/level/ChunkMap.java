// Stand-in for Minecraft 1.20.1's ChunkMap (the game can't be had here): which players see a chunk.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {

    /** View distance in chunks. */
    private static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** getPlayers(chunk, boundaryOnly): the players within view distance of the chunk */
    public List<ServerPlayer> m_183262_(ChunkPos chunk, boolean boundaryOnly) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            ChunkPos at = new ChunkPos(p.m_20183_());
            int d = Math.max(Math.abs(at.x - chunk.x), Math.abs(at.z - chunk.z));
            if (boundaryOnly ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE) out.add(p);
        }
        return out;
    }
}
