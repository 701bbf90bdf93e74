// 替身：Forge 1.20.1 的 IEventBus（此处无法获得 Forge）。
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {

    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** 返回事件最后是否被取消。 */
    boolean post(Event event);
}
