// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for server.command.CommandManager: owns the server's command dispatcher. The two-argument
 * constructor fires Fabric's {@link CommandRegistrationCallback#EVENT} (as the real Fabric API does);
 * the no-argument one leaves the dispatcher empty and the host fires the callback itself.
 */
public class class_2170 {
    private static final Logger LOGGER = LoggerFactory.getLogger("CommandManager");

    private final CommandDispatcher<class_2168> field_9832 = new CommandDispatcher<>(); // dispatcher

    /** An empty dispatcher; nothing is registered. */
    public class_2170() {
    }

    public class_2170(class_5364 environment, class_7157 registryAccess) {
        CommandRegistrationCallback.EVENT.invoker().register(field_9832, registryAccess, environment);
    }

    public CommandDispatcher<class_2168> method_9235() { return field_9832; } // getDispatcher

    /**
     * executeWithPrefix: runs {@code command} (a leading "/" is optional) as {@code source}; a parse
     * or command error is sent to the source with {@code method_9213} (sendError), never thrown.
     */
    public void method_44252(class_2168 source, java.lang.String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            field_9832.execute(input, source);
        } catch (CommandSyntaxException e) {
            LOGGER.debug("Command '{}' failed: {}", input, e.getMessage());
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' threw", input, e);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(java.lang.String name, ArgumentType<T> type) { // argument
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(java.lang.String name) { // literal
        return LiteralArgumentBuilder.literal(name);
    }

    /** Stand-in for server.command.CommandManager$RegistrationEnvironment: which kind of server registers commands. */
    public enum class_5364 {
        field_25419(true, true),   // ALL
        field_25420(false, true),  // DEDICATED
        field_25421(true, false);  // INTEGRATED

        public final boolean field_25422; // integrated
        public final boolean field_25423; // dedicated

        class_5364(boolean integrated, boolean dedicated) {
            this.field_25422 = integrated;
            this.field_25423 = dedicated;
        }
    }
}
