// Plain stand-in for Fabric API, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3300;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric API's class also has SERVER_STARTING and START_DATA_PACK_RELOAD; this stub offers only
 * the four events below.
 */
public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() { }

    public static final Event<ServerStarted> SERVER_STARTED = new Event<ServerStarted>(listeners -> server -> {
        for (ServerStarted listener : listeners) listener.onServerStarted(server);
    });

    public static final Event<ServerStopping> SERVER_STOPPING = new Event<ServerStopping>(listeners -> server -> {
        for (ServerStopping listener : listeners) listener.onServerStopping(server);
    });

    public static final Event<ServerStopped> SERVER_STOPPED = new Event<ServerStopped>(listeners -> server -> {
        for (ServerStopped listener : listeners) listener.onServerStopped(server);
    });

    /** After data packs were reloaded (the real type of {@code resourceManager} is class_6860, a class_3300). */
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<EndDataPackReload>(listeners -> (server, resourceManager, success) -> {
        for (EndDataPackReload listener : listeners) listener.endDataPackReload(server, resourceManager, success);
    });

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, class_3300 resourceManager, boolean success);
    }
}
