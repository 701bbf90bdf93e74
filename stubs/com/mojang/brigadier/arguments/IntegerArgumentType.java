// 替身：Mojang Brigadier 的 IntegerArgumentType（此处无法获得），限定范围内的整数。
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {

    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String token) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("这不是整数：" + token);
        }
        if (value < minimum) {
            throw new CommandSyntaxException(value + " 太小了，最少 " + minimum);
        }
        if (value > maximum) {
            throw new CommandSyntaxException(value + " 太大了，最多 " + maximum);
        }
        return value;
    }
}
