// Stand-in for Forge 1.20.1's EventPriority (Forge can't be had here): HIGHEST is called first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, NORMAL, LOWEST
}
