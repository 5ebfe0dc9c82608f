// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.net;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Handles a packet a player's client sent to the server. */
public interface ServerNetworkPacketHandler<T> {
    void handle(T packet, MinecraftServer server, class_3222 player);
}
