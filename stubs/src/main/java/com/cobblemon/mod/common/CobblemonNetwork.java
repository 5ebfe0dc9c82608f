// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import java.util.ArrayDeque;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_3222;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Where host packets go. Whoever carries packets may set {@link #clientBound} and
 * {@link #serverBound}; a route that takes a packet returns true (the stand-in's entry point
 * routes the packets it registered a client side for). A packet no route takes is logged and
 * kept: the last {@link #KEEP} of them, see {@link #undelivered()}.
 */
public final class CobblemonNetwork {
    public static final int KEEP = 256;

    @FunctionalInterface
    public interface ClientBoundRoute { boolean deliver(class_3222 player, NetworkPacket<?> packet); }

    @FunctionalInterface
    public interface ServerBoundRoute { boolean deliver(NetworkPacket<?> packet); }

    /** A packet no route took: the target player's id (null when bound for the server) and the packet. */
    public record Delivery(UUID playerId, NetworkPacket<?> packet) {}

    private static final Logger LOGGER = LoggerFactory.getLogger("CobblemonNetwork");
    private static final ArrayDeque<Delivery> KEPT = new ArrayDeque<>();

    public static volatile ClientBoundRoute clientBound;
    public static volatile ServerBoundRoute serverBound;

    private CobblemonNetwork() {}

    /** Sends the packet to the player's client. */
    public static void sendPacket(class_3222 player, NetworkPacket<?> packet) {
        ClientBoundRoute route = clientBound;
        if (route != null && route.deliver(player, packet)) return;
        keep(new Delivery(player.method_5667(), packet));
    }

    /** Sends the packet from this client to the server. */
    public static void sendToServer(NetworkPacket<?> packet) {
        ServerBoundRoute route = serverBound;
        if (route != null && route.deliver(packet)) return;
        keep(new Delivery(null, packet));
    }

    /** The packets no route took, oldest first. */
    public static List<Delivery> undelivered() {
        synchronized (KEPT) { return List.copyOf(KEPT); }
    }

    private static void keep(Delivery delivery) {
        LOGGER.debug("Host packet {} for {} kept: no route took it", delivery.packet().getId(),
                delivery.playerId() != null ? delivery.playerId() : "the server");
        synchronized (KEPT) {
            KEPT.addLast(delivery);
            while (KEPT.size() > KEEP) KEPT.removeFirst();
        }
    }
}
