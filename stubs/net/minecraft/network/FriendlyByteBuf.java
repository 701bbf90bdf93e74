// 替身：Minecraft 1.20.1 的 FriendlyByteBuf（此处无法获得原游戏），能自动变大的大端字节缓冲。
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {

    private ByteBuffer data = ByteBuffer.allocate(64);
    private int readIndex;

    private ByteBuffer room(int bytes) {
        if (data.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(data.capacity() * 2, data.position() + bytes));
            data.flip();
            bigger.put(data);
            data = bigger;
        }
        return data;
    }

    public FriendlyByteBuf writeInt(int value) {
        room(4).putInt(value);
        return this;
    }

    public FriendlyByteBuf writeLong(long value) {
        room(8).putLong(value);
        return this;
    }

    public int readInt() {
        // Absolute get bounded only by capacity, so unwritten bytes read as zero; netty throws
        // once reading passes the writer index.
        int v = data.getInt(readIndex);
        readIndex += 4;
        return v;
    }

    public long readLong() {
        long v = data.getLong(readIndex);
        readIndex += 8;
        return v;
    }
}
