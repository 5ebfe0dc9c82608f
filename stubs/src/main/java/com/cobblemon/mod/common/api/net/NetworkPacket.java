// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.net;

import com.cobblemon.mod.common.CobblemonNetwork;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_9129;

/**
 * A host packet: an id and its encoding, sent through {@link CobblemonNetwork}. Kotlin classes
 * implement {@link #getId()} with {@code override fun getId()}: a Kotlin {@code override val id}
 * cannot implement a Java getter.
 */
public interface NetworkPacket<T> {
    class_2960 getId();

    void encode(class_9129 buffer);

    /** Server side: sends this packet to the player's client. */
    default void sendToPlayer(class_3222 player) { CobblemonNetwork.sendPacket(player, this); }

    /** Client side: sends this packet to the server. */
    default void sendToServer() { CobblemonNetwork.sendToServer(this); }
}
