// Plain stand-in for Brigadier (com.mojang.brigadier), written for this project: members the mod calls only.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.function.Predicate;

/** A fixed word such as {@code smartphone}; matched case-sensitively against a whole space-separated word. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() { return literal; }
    @Override public String getName() { return literal; }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = reader.getString().indexOf(' ', start);
        String word = reader.getString().substring(start, end < 0 ? reader.getString().length() : end);
        if (!word.equals(literal)) throw reader.error("Incorrect argument for command");
        reader.setCursor(start + literal.length());
    }
}
