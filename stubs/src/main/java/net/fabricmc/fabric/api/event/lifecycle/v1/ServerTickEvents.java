// Plain stand-in for Fabric API, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric API also has START_WORLD_TICK and END_WORLD_TICK; this stub keeps only server ticks.
 */
public final class ServerTickEvents {
    private ServerTickEvents() { }

    public static final Event<StartTick> START_SERVER_TICK = new Event<StartTick>(listeners -> server -> {
        for (StartTick listener : listeners) listener.onStartTick(server);
    });

    public static final Event<EndTick> END_SERVER_TICK = new Event<EndTick>(listeners -> server -> {
        for (EndTick listener : listeners) listener.onEndTick(server);
    });

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
