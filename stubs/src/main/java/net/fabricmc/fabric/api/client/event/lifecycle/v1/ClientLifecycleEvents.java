// Plain stand-in for Fabric API, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {
    private ClientLifecycleEvents() { }

    /** Fired by the host once the client has started. */
    public static final Event<ClientStarted> CLIENT_STARTED = new Event<ClientStarted>(listeners -> client -> {
        for (ClientStarted listener : listeners) listener.onClientStarted(client);
    });

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(class_310 client);
    }
}
