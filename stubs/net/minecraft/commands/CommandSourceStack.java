// 替身：Minecraft 1.20.1 的 CommandSourceStack（此处无法获得原游戏），有世界、位置、权限和回复。
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {

    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    /** 宿主辅助：发给这个命令源的所有回复。 */
    public final List<Component> replies = new ArrayList<>();

    public CommandSourceStack(ServerLevel level, Vec3 position, int permissionLevel) {
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    /** 权限够不够（hasPermission） */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** 所在世界（getLevel） */
    public ServerLevel m_81372_() {
        return level;
    }

    /** 所在位置（getPosition） */
    public Vec3 m_81371_() {
        return position;
    }

    /** 回复成功消息（sendSuccess） */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // Always evaluates the supplier and stores the result; broadcastToAdmins is ignored,
        // though the game also forwards the message to operators.
        replies.add(message.get());
    }
}
