// Plain stand-in for Brigadier (com.mojang.brigadier), written for this project: members the mod calls only.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

/** A whole number that fits an int. */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private IntegerArgumentType() {}

    public static IntegerArgumentType integer() { return new IntegerArgumentType(); }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        return reader.readInt();
    }
}
