// 替身：Minecraft 1.20.1 的 ServerGamePacketListenerImpl（此处无法获得原游戏），记下发给玩家的东西。
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {

    /** 宿主辅助：按顺序记下发给这个玩家的每个包或频道消息。 */
    public final List<Object> sent = new ArrayList<>();

    /** 发包（send） */
    public void m_9829_(Packet<?> packet) {
        // Only recorded; nothing is transmitted, unlike Minecraft.
        sent.add(packet);
    }
}
