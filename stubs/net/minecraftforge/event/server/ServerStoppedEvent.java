// Stand-in for Forge 1.20.1's ServerStoppedEvent (Forge can't be had here).
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {
}
