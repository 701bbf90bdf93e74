// Stand-in for Mojang's Brigadier CommandSyntaxException (can't be had here): a command that could not be parsed.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
