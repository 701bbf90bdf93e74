// Stand-in for Minecraft 1.20.1's ServerChunkCache (the game can't be had here): holds the chunk map.
package net.minecraft.server.level;

public class ServerChunkCache {

    /** chunkMap */
    public final ChunkMap f_8325_;

    ServerChunkCache(ServerLevel level) {
        this.f_8325_ = new ChunkMap(level);
    }
}
