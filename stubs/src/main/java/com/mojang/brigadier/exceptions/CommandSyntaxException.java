// Plain stand-in for Brigadier (com.mojang.brigadier), written for this project: members the mod calls only.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command that could not be parsed or run; the message says why (and where, when the input is known). */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message without the input context. */
    public Message getRawMessage() {
        return () -> rawMessage;
    }

    /** E.g. {@code Unknown or incomplete command at position 11: smartphone <--[HERE]}. */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        int at = Math.min(cursor, input.length());
        StringBuilder context = new StringBuilder();
        if (at > CONTEXT_AMOUNT) context.append("...");
        context.append(input, Math.max(0, at - CONTEXT_AMOUNT), at).append("<--[HERE]");
        return rawMessage + " at position " + at + ": " + context;
    }

    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
