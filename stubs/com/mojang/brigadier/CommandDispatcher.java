// 替身：Mojang Brigadier 的 CommandDispatcher（此处无法获得），只有本 mod 用到的部分。
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Appends the builder as is; real Brigadier merges a root literal with an existing one of the
     * same name, while here the first registered duplicate wins.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** 执行按空格分词输入的命令；来源过不了 {@code requires} 的节点一律看不见。 */
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        if (trimmed.isEmpty()) {
            throw unknown(input);
        }
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> node = null;
        // Splits on runs of spaces, one token per argument; real Brigadier reads from a
        // StringReader, so a type can consume several words.
        for (String token : trimmed.split(" +")) {
            node = match(nodes, token, source, arguments, input);
            nodes = node.getArguments();
        }
        if (node.getCommand() == null) {
            throw unknown(input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> nodes, String token, S source,
                                        Map<String, Object> arguments, String input) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (node instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(token)
                    && node.getRequirement().test(source)) {
                return node;
            }
        }
        CommandSyntaxException badArgument = null;
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (node instanceof RequiredArgumentBuilder<?, ?> argument && node.getRequirement().test(source)) {
                try {
                    arguments.put(argument.getName(), argument.getType().parse(token));
                    return node;
                } catch (CommandSyntaxException e) {
                    if (badArgument == null) {
                        badArgument = e;
                    }
                }
            }
        }
        throw badArgument != null ? badArgument : unknown(input);
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("没有这条命令，或者没写完：" + input);
    }
}
