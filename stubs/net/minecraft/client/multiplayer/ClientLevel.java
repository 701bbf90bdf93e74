// 替身：Minecraft 1.20.1 的 ClientLevel（此处无法获得原游戏），客户端这边的世界。
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Built from a seed alone, unlike Minecraft's ClientLevel, whose constructor takes far more.
 */
public class ClientLevel extends Level {

    public ClientLevel(long seed) {
        super(true, seed);
    }

    /** 按数字 id 找实体（getEntity(int id)） */
    public Entity m_6815_(int id) {
        for (Entity e : entities) {
            if (e.m_19879_() == id) return e;
        }
        return null;
    }
}
