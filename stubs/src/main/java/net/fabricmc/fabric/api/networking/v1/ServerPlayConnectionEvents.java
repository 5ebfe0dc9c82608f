// Plain stand-in for Fabric API, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/** A player joins (after their data is loaded) or leaves the server. */
public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    public static final Event<Join> JOIN = new Event<Join>(listeners -> (handler, sender, server) -> {
        for (Join listener : listeners) listener.onPlayReady(handler, sender, server);
    });

    public static final Event<Disconnect> DISCONNECT = new Event<Disconnect>(listeners -> (handler, server) -> {
        for (Disconnect listener : listeners) listener.onPlayDisconnect(handler, server);
    });

    /** Sends packets to the joining player; this stand-in has no use for it and passes null. */
    public interface PacketSender {}

    @FunctionalInterface
    public interface Join { void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server); }

    @FunctionalInterface
    public interface Disconnect { void onPlayDisconnect(class_3244 handler, MinecraftServer server); }
}
