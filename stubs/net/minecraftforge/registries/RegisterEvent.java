// 替身：Forge 1.20.1 的 RegisterEvent（此处无法获得 Forge），宿主在 mod 总线上触发它，用来填充注册表。
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
