// Plain stand-in for Fabric API networking, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.class_2960;
import net.minecraft.class_9129;

/** The payload types of one direction: how each id's payload is written to and read from bytes. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("serverbound");
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("clientbound");

    private record Type<T>(BiConsumer<T, class_9129> encoder, Function<class_9129, T> decoder) {}

    private final String direction;
    private final Map<class_2960, Type<?>> types = new HashMap<>();

    private PayloadTypeRegistry(String direction) { this.direction = direction; }

    public static PayloadTypeRegistry playC2S() { return C2S; }
    public static PayloadTypeRegistry playS2C() { return S2C; }

    /**
     * Fabric's register takes a payload id and one codec and returns the registered type; this one
     * takes separate encoder and decoder functions and returns nothing.
     */
    public <T> void register(class_2960 id, BiConsumer<T, class_9129> encoder, Function<class_9129, T> decoder) {
        if (types.putIfAbsent(id, new Type<>(encoder, decoder)) != null) {
            throw new IllegalArgumentException("Packet type " + id + " is already registered (" + direction + ")");
        }
    }

    public boolean isRegistered(class_2960 id) { return types.containsKey(id); }

    @SuppressWarnings("unchecked")
    public byte[] encode(class_2960 id, Object payload) {
        Type<Object> type = (Type<Object>) types.get(id);
        if (type == null) throw new IllegalStateException("Unregistered " + direction + " packet " + id);
        class_9129 buf = new class_9129(Unpooled.buffer(), null);
        type.encoder().accept(payload, buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    public Object decode(class_2960 id, byte[] bytes) {
        Type<?> type = types.get(id);
        if (type == null) throw new IllegalStateException("Unregistered " + direction + " packet " + id);
        class_9129 buf = new class_9129(Unpooled.wrappedBuffer(bytes), null);
        Object payload = type.decoder().apply(buf);
        if (buf.isReadable()) throw new IllegalStateException("Packet " + id + " was larger than expected, found " + buf.readableBytes() + " bytes extra");
        return payload;
    }
}
