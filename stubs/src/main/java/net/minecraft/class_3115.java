// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;

/**
 * Stand-in for server.command.ScoreboardCommand: {@code /scoreboard objectives add <objective>
 * <criterion>} and {@code /scoreboard players set <target> <objective> <score>}, on the server's
 * scoreboard, for operators. The target is {@code @s} (the player running it) or a holder's name.
 * Only the criteria that no game event counts are known: {@code dummy} and {@code trigger}.
 */
public class class_3115 {
    private static final List<String> CRITERIA = List.of("dummy", "trigger");
    /** A target: {@code @s} or a name, up to the next space. */
    private static final ArgumentType<String> TARGET = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    };

    public static void method_13595(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess) { // register
        dispatcher.register(class_2170.method_9247("scoreboard").requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("objectives").then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("objective", StringArgumentType.word())
                                .then(class_2170.method_9244("criteria", StringArgumentType.word()).executes(class_3115::addObjective)))))
                .then(class_2170.method_9247("players").then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("targets", TARGET)
                                .then(class_2170.method_9244("objective", StringArgumentType.word())
                                        .then(class_2170.method_9244("score", IntegerArgumentType.integer()).executes(class_3115::setScore)))))));
    }

    private static int addObjective(CommandContext<class_2168> context) throws CommandSyntaxException {
        String name = StringArgumentType.getString(context, "objective");
        String criterion = StringArgumentType.getString(context, "criteria");
        if (!CRITERIA.contains(criterion)) throw new CommandSyntaxException("Unknown criterion '" + criterion + "'");
        class_269 scoreboard = context.getSource().method_9211().method_3845();
        if (scoreboard.method_1170(name) != null) throw new CommandSyntaxException("An objective already exists by that name");
        class_266 objective = scoreboard.method_1168(name, class_2561.method_43470(name));
        context.getSource().method_9226(() -> class_2561.method_43470("Created new objective [" + objective.method_1114().getString() + "]"), true);
        return 1;
    }

    private static int setScore(CommandContext<class_2168> context) throws CommandSyntaxException {
        String target = context.getArgument("targets", String.class);
        class_9015 holder = target.equals("@s") ? context.getSource().method_9207() : class_9015.method_55422(target);
        String name = StringArgumentType.getString(context, "objective");
        class_269 scoreboard = context.getSource().method_9211().method_3845();
        class_266 objective = scoreboard.method_1170(name);
        if (objective == null) throw new CommandSyntaxException("Unknown scoreboard objective '" + name + "'");
        int score = IntegerArgumentType.getInteger(context, "score");
        scoreboard.method_1180(holder, objective).method_55410(score);
        context.getSource().method_9226(() -> class_2561.method_43470("Set [" + objective.method_1114().getString() + "] for " + holder.method_5820() + " to " + score), true);
        return 1;
    }
}
