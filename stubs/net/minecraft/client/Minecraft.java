// 替身：Minecraft 1.20.1 的客户端 Minecraft（此处无法获得原游戏），只有实例和它的世界。
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    /** 客户端世界，宿主没设置之前是空的（level） */
    public ClientLevel f_91073_;

    /** 取单例（getInstance） */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
