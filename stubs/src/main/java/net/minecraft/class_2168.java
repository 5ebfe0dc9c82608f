// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for server.command.ServerCommandSource: who runs a command (a player or the server),
 * on which server, with which permission level (0 = everyone, 2 = op commands, 4 = server console).
 * Feedback and errors go to the player's chat, or to the log when there is no player.
 */
public class class_2168 {
    private static final Logger LOGGER = LoggerFactory.getLogger("CommandSource");

    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;
    private final boolean silent;

    /** For the host: {@code player} may be null for the server's own source. */
    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this(server, player, permissionLevel, false);
    }

    private class_2168(MinecraftServer server, class_3222 player, int permissionLevel, boolean silent) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    public class_3222 method_44023() { return player; } // getPlayer

    public class_3222 method_9207() throws CommandSyntaxException { // getPlayerOrThrow
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer method_9211() { return server; } // getServer

    public boolean method_9259(int level) { return permissionLevel >= level; } // hasPermissionLevel

    /** The player's profile name, or "Server". */
    public java.lang.String method_9214() { // getName
        if (player == null) return "Server";
        com.mojang.authlib.GameProfile profile = player.method_7334();
        return profile != null && profile.getName() != null ? profile.getName() : "Player";
    }

    /** A copy whose feedback and errors are dropped. */
    public class_2168 method_9217() { return new class_2168(server, player, permissionLevel, true); } // withSilent

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { // sendFeedback
        if (!silent) deliver(feedback.get(), false);
    }

    public void method_9213(class_2561 message) { // sendError
        if (!silent) deliver(message, true);
    }

    private void deliver(class_2561 text, boolean error) {
        if (player != null) {
            player.method_43496(text); // sendMessage (chat)
            return;
        }
        String plain = text instanceof Message ? ((Message) text).getString() : String.valueOf(text);
        if (error) LOGGER.warn("{}", plain);
        else LOGGER.info("{}", plain);
    }
}
