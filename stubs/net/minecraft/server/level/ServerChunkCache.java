// 替身：Minecraft 1.20.1 的 ServerChunkCache（此处无法获得原游戏），拿着 ChunkMap。
package net.minecraft.server.level;

public class ServerChunkCache {

    /** 区块映射（chunkMap） */
    public final ChunkMap f_8325_;

    ServerChunkCache(ServerLevel level) {
        this.f_8325_ = new ChunkMap(level);
    }
}
