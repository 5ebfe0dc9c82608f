// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for server.network.ServerPlayNetworkHandler: a player's connection to its client. */
public class class_3244 {
    /** The client end of the connection: the packets and messages sent to it. */
    public interface ClientLink {
        void packet(class_2960 id, byte[] bytes);
        void message(class_2561 message, boolean overlay);
        /** An entity appeared in the player's world: its id, its class and its saved data. */
        default void entity(int id, String type, class_2487 data) {}
        /** The entity with this id left the player's world. */
        default void entityRemoved(int id) {}
    }

    public final class_3222 field_14140; // player
    private ClientLink client;

    public class_3244(class_3222 player) { this.field_14140 = player; }

    public void connect(ClientLink client) { this.client = client; }
    public void disconnect() { this.client = null; }

    /** Sends an encoded packet; a player with no client connected drops it. */
    public void sendPacket(class_2960 id, byte[] bytes) { if (client != null) client.packet(id, bytes); }
    public void sendMessage(class_2561 message, boolean overlay) { if (client != null) client.message(message, overlay); }
    public void sendEntity(class_1297 entity) { if (client != null) client.entity(entity.method_5628(), entity.getClass().getName(), entity.method_5647(new class_2487())); }
    public void sendEntityRemoved(class_1297 entity) { if (client != null) client.entityRemoved(entity.method_5628()); }
}
