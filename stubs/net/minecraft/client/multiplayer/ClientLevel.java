// Stand-in for Minecraft 1.20.1's ClientLevel (the game can't be had here): the client-side level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    public ClientLevel(long seed) {
        super(true, seed);
    }

    /** getEntity(int id) */
    public Entity m_6815_(int id) {
        for (Entity e : entities) {
            if (e.m_19879_() == id) return e;
        }
        return null;
    }
}
