// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.network.ClientPlayNetworkHandler: the client's connection to the server. */
public class class_634 {
    private final net.minecraft.server.MinecraftServer server;
    private final class_3222 serverPlayer;

    public class_634(net.minecraft.server.MinecraftServer server, class_3222 serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
    }

    public void sendPacket(class_2960 id, byte[] bytes) { server.receive(serverPlayer, id, bytes); }
    /** The player uses the item in a hand: the server's player uses its own stack. */
    public void useItem(class_1268 hand) {
        class_1799 held = serverPlayer.method_5998(hand);
        if (!held.method_7960()) held.method_7909().method_7836(serverPlayer.method_51469(), serverPlayer, hand);
    }
    /** sendChatCommand: the server runs the command as the player. */
    public void method_45730(String command) { server.method_3734().method_44252(serverPlayer.method_5671(), command); }
}
