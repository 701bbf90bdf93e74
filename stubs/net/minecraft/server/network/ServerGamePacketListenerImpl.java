// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl (the game can't be had here): records what a player is sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {

    /** Host helper: every packet or channel message sent to this player, in order. */
    public final List<Object> sent = new ArrayList<>();

    /** send */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }
}
