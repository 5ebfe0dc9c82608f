// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Stand-in for server.command.PlaceCommand: {@code /place structure <structure> [<x> <y> <z>]},
 * for operators, generates a structure of the world's structure registry at the position (the
 * player's own when none is given), in the world's chunk generator, where the structure search
 * finds it. It has no blocks to place.
 */
public class class_6852 {
    /** A registry id such as {@code minecraft:village_plains}, up to the next space. */
    private static final ArgumentType<class_2960> STRUCTURE = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        class_2960 id = class_2960.method_12829(reader.getString().substring(start, reader.getCursor()));
        if (id == null) throw reader.error("Invalid ID");
        return id;
    };

    public static void method_39986(CommandDispatcher<class_2168> dispatcher) { // register
        dispatcher.register(class_2170.method_9247("place").requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("structure").then(class_2170.method_9244("structure", STRUCTURE)
                        .executes(context -> place(context, context.getSource().method_9207().method_24515()))
                        .then(class_2170.method_9244("x", IntegerArgumentType.integer()).then(class_2170.method_9244("y", IntegerArgumentType.integer())
                                .then(class_2170.method_9244("z", IntegerArgumentType.integer()).executes(context -> place(context, new class_2338(
                                        IntegerArgumentType.getInteger(context, "x"), IntegerArgumentType.getInteger(context, "y"), IntegerArgumentType.getInteger(context, "z"))))))))));
    }

    private static int place(CommandContext<class_2168> context, class_2338 pos) throws CommandSyntaxException {
        class_2960 id = context.getArgument("structure", class_2960.class);
        class_3218 world = context.getSource().method_9211().method_30002();
        class_6880<class_3195> structure = world.method_30349().method_30530(class_7924.field_41246)
                .method_40264(class_5321.method_29179(class_7924.field_41246, id))
                .orElseThrow(() -> new CommandSyntaxException("There is no structure with type \"" + id + "\""));
        world.method_14178().method_12129().placeStructure(structure, pos);
        context.getSource().method_9226(() -> class_2561.method_43470("Generated structure \"" + id + "\" at " + pos.x() + ", " + pos.y() + ", " + pos.z()), true);
        return 1;
    }
}
