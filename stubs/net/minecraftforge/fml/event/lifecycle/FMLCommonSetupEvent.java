// 替身：Forge 1.20.1 的 FMLCommonSetupEvent（此处无法获得 Forge）。
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
