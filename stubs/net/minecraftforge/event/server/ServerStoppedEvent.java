// 替身：Forge 1.20.1 的 ServerStoppedEvent（此处无法获得 Forge）。
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {
}
