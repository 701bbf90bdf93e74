// 替身：Forge 1.20.1 的 ServerLifecycleHooks（此处无法获得 Forge），正在运行的服务器。
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;

public final class ServerLifecycleHooks {

    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** 宿主辅助：服务器启动。 */
    public static void handleServerAboutToStart(MinecraftServer server) {
        // No event is posted here; Forge also fires ServerAboutToStartEvent.
        currentServer = server;
    }

    /** 宿主辅助：服务器已停止（会发出 ServerStoppedEvent）。 */
    public static void handleServerStopped(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        currentServer = null;
    }
}
