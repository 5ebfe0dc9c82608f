// Plain stand-in for Brigadier (com.mojang.brigadier), written for this project: members the mod calls only.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Text arguments: {@link #word()} is one unquoted word (letters, digits and {@code _-.+} only),
 * {@link #string()} a word or a quoted phrase, {@link #greedyString()} all the rest of the input.
 */
public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    public static StringArgumentType word() { return new StringArgumentType(Kind.WORD); }
    public static StringArgumentType string() { return new StringArgumentType(Kind.QUOTABLE_PHRASE); }
    public static StringArgumentType greedyString() { return new StringArgumentType(Kind.GREEDY_PHRASE); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (kind) {
            case GREEDY_PHRASE:
                String rest = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return rest;
            case WORD:
                return reader.readUnquotedString();
            default:
                return reader.readString();
        }
    }
}
