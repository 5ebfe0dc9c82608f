// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/**
 * Stand-in for server.network.ServerPlayNetworkHandler: a player's connection to its client.
 * While the client is away (handed to another player), the player stays online: what is sent
 * waits for the client, and the player's chat and action-bar lines go to the host at once.
 */
public class class_3244 {
    /** The client end of the connection: the packets, messages, inventory slots, selected slot and operator level sent to it. */
    public interface ClientLink {
        void packet(class_2960 id, byte[] bytes);
        void message(class_2561 message, boolean overlay);
        default void slot(int slot, class_1799 stack) {}
        /** The hotbar slot the player has selected. */
        default void selectedSlot(int slot) {}
        default void permissionLevel(int level) {}
        /** An entity appeared in the player's world: its id, its class and its saved data. */
        default void entity(int id, String type, class_2487 data) {}
        /** The entity with this id left the player's world. */
        default void entityRemoved(int id) {}
    }

    public final class_3222 field_14140; // player
    private ClientLink client;
    private java.util.function.BiConsumer<class_2561, Boolean> awayMessages;
    private final java.util.Deque<Object[]> waiting = new java.util.ArrayDeque<>();

    public class_3244(class_3222 player) { this.field_14140 = player; }

    /** A client connects: it is told of the entities other than players in the player's world. */
    public void connect(ClientLink client) {
        this.client = client;
        awayMessages = null;
        for (class_1297 e : field_14140.method_37908().entities()) if (!(e instanceof class_1657)) sendEntity(e);
    }
    public void disconnect() { this.client = null; awayMessages = null; waiting.clear(); }
    /** The client leaves for another player: packets wait for it, messages go to {@code messages}. */
    public void away(java.util.function.BiConsumer<class_2561, Boolean> messages) { client = null; awayMessages = messages; }
    /** The client is back: the packets that waited for it are sent, in order. */
    public void sendWaiting() {
        for (Object[] p; client != null && (p = waiting.poll()) != null; ) client.packet((class_2960) p[0], (byte[]) p[1]);
    }

    /** Sends an encoded packet; a player with no client connected drops it, one whose client is away keeps it. */
    public void sendPacket(class_2960 id, byte[] bytes) {
        if (client != null) client.packet(id, bytes);
        else if (awayMessages != null) waiting.add(new Object[]{id, bytes});
    }
    public void sendMessage(class_2561 message, boolean overlay) {
        if (client != null) client.message(message, overlay);
        else if (awayMessages != null) awayMessages.accept(message, overlay);
    }
    /** An inventory slot that changed (the whole inventory is sent again when the client comes back). */
    public void sendSlot(int slot, class_1799 stack) { if (client != null) client.slot(slot, stack); }
    public void sendSelectedSlot(int slot) { if (client != null) client.selectedSlot(slot); }
    /** The player's operator level, which the client's permission checks read. */
    public void sendPermissionLevel(int level) { if (client != null) client.permissionLevel(level); }
    public void sendEntity(class_1297 entity) { if (client != null) client.entity(entity.method_5628(), entity.getClass().getName(), entity.method_5647(new class_2487())); }
    public void sendEntityRemoved(class_1297 entity) { if (client != null) client.entityRemoved(entity.method_5628()); }
}
