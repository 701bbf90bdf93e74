// Stand-in for Minecraft 1.20.1's client Minecraft (the game can't be had here): the instance and its level.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    /** level: the client level, none until the host sets one */
    public ClientLevel f_91073_;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
