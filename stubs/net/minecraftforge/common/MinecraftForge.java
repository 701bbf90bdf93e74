// Stand-in for Forge 1.20.1's MinecraftForge (Forge can't be had here): the game's event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {

    private MinecraftForge() {
    }

    public static final IEventBus EVENT_BUS = new EventBus();
}
