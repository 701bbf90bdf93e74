// 替身：Mojang Brigadier 的 CommandSyntaxException（此处无法获得），命令解析不了。
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    /**
     * Brigadier's own constructors take an exception type and a Message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
