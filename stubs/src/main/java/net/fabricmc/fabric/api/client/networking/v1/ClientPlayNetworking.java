// Plain stand-in for Fabric API networking, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/** Client side: receivers of clientbound packets, and sending to the server. */
public final class ClientPlayNetworking {
    @FunctionalInterface
    public interface PlayPayloadHandler<T> { void receive(T payload, Context context); }

    public interface Context { class_310 client(); }

    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T> boolean registerGlobalReceiver(class_2960 id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Encodes the payload with its registered type and hands the bytes to the client's connection. */
    public static void send(class_2960 id, Object payload) {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1562() == null) throw new IllegalStateException("Cannot send " + id + " while not connected");
        client.method_1562().sendPacket(id, PayloadTypeRegistry.playC2S().encode(id, payload));
    }

    /** Called by the client for each packet that arrives from the server. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_2960 id, byte[] bytes) {
        PlayPayloadHandler<Object> handler = (PlayPayloadHandler<Object>) RECEIVERS.get(id);
        if (handler == null) {
            // As in the game, a packet on a channel the client does not listen on is dropped.
            org.slf4j.LoggerFactory.getLogger(ClientPlayNetworking.class).warn("No client receiver for {}, packet dropped", id);
            return;
        }
        handler.receive(PayloadTypeRegistry.playS2C().decode(id, bytes), () -> client);
    }
}
