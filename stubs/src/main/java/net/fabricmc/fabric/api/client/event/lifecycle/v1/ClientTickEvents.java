// Plain stand-in for Fabric API, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    private ClientTickEvents() { }

    /** Fired by the host at the end of every client tick. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<EndTick>(listeners -> client -> {
        for (EndTick listener : listeners) listener.onEndTick(client);
    });

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
