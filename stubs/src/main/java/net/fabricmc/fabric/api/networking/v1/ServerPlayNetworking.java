// Plain stand-in for Fabric API networking, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Server side: receivers of serverbound packets, and sending to a player's client. */
public final class ServerPlayNetworking {
    @FunctionalInterface
    public interface PlayPayloadHandler<T> { void receive(T payload, Context context); }

    public interface Context {
        class_3222 player();
        default MinecraftServer server() { return player().field_13995; }
    }

    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T> boolean registerGlobalReceiver(class_2960 id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Encodes the payload with its registered type and hands the bytes to the player's connection. */
    public static void send(class_3222 player, class_2960 id, Object payload) {
        player.field_13987.sendPacket(id, PayloadTypeRegistry.playS2C().encode(id, payload));
    }

    /** Called by the server for each packet that arrives from a player's client. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_2960 id, byte[] bytes) {
        PlayPayloadHandler<Object> handler = (PlayPayloadHandler<Object>) RECEIVERS.get(id);
        if (handler == null) throw new IllegalStateException("No server receiver for " + id);
        handler.receive(PayloadTypeRegistry.playC2S().decode(id, bytes), () -> player);
    }
}
