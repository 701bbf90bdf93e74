// Stand-in for Forge 1.20.1's IEventBus (Forge can't be had here).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {

    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** Returns whether the event ended cancelled. */
    boolean post(Event event);
}
