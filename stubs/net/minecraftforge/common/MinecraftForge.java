// 替身：Forge 1.20.1 的 MinecraftForge（此处无法获得 Forge），游戏的事件总线。
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {

    private MinecraftForge() {
    }

    public static final IEventBus EVENT_BUS = new EventBus();
}
