// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.net;

import net.minecraft.class_310;

/** Handles a packet the server sent to this client. */
public interface ClientNetworkPacketHandler<T> {
    void handle(T packet, class_310 client);
}
