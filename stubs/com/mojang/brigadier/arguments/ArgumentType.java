// 替身：Mojang Brigadier 的 ArgumentType（此处无法获得），把输入的一个词转成值。
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Brigadier's parse reads a StringReader, not a String.
     */
    T parse(String token) throws CommandSyntaxException;
}
