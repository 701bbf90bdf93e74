// Stand-in for Forge 1.20.1's RegisterEvent (Forge can't be had here): the host fires it on the mod bus to fill the registries.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
