// 替身：Forge 1.20.1 的 EventPriority（此处无法获得 Forge），HIGHEST 最先调用。
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, NORMAL, LOWEST
}
