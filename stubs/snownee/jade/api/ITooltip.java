// 替身：Jade 的 ITooltip（此处无法获得 Jade），Jade 提示框里的各行。
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component component);
}
