// Plain stand-in for Brigadier (com.mojang.brigadier), written for this project: members the mod calls only.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree and runs commands. Input is split on single spaces; at each node a
 * literal child equal to the next word wins, otherwise the argument children are tried in
 * registration order. Children whose {@code requires} predicate rejects the source are invisible.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses {@code input} (no leading slash) and runs the matched command, returning its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Failure failure = new Failure(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        Command<S> command = walk(root, reader, source, arguments, failure);
        if (command == null) throw failure.toException();
        return command.run(new CommandContext<>(source, input, arguments));
    }

    /** Returns the command of the deepest node the whole input reaches, filling {@code arguments}. */
    private Command<S> walk(CommandNode<S> node, StringReader reader, S source,
                            Map<String, Object> arguments, Failure failure) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return node.getCommand();
            failure.offer(reader.getCursor(), UNKNOWN, false);
            return null;
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                failure.offer(reader.getCursor(), "Expected whitespace to end one argument, but found trailing data", true);
                return null;
            }
            if (!reader.canRead(2)) {
                failure.offer(reader.getCursor(), "Incorrect argument for command", false);
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        for (CommandNode<S> child : candidates(node, reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
            } catch (CommandSyntaxException e) {
                failure.offer(e.getCursor() < 0 ? start : e.getCursor(), e.getRawMessage().getString(), true);
                continue;
            }
            Command<S> found = walk(child, reader, source, childArguments, failure);
            if (found != null) {
                arguments.clear();
                arguments.putAll(childArguments);
                return found;
            }
        }
        failure.offer(start, UNKNOWN, false);
        reader.setCursor(start);
        return null;
    }

    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) {
                if (child.getName().equals(word)) return List.of(child);
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }

    /** Keeps the error that got furthest into the input; a specific message beats a generic one there. */
    private static final class Failure {
        private final String input;
        private int cursor = -1;
        private String message = UNKNOWN;
        private boolean specific;

        Failure(String input) { this.input = input; }

        void offer(int at, String text, boolean isSpecific) {
            if (at > cursor || (at == cursor && isSpecific && !specific)) {
                cursor = at;
                message = text;
                specific = isSpecific;
            }
        }

        CommandSyntaxException toException() {
            return new CommandSyntaxException(message, input, Math.max(cursor, 0));
        }
    }
}
