// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.network.ClientPlayNetworkHandler: the client's connection to the server. */
public class class_634 {
    private final net.minecraft.server.MinecraftServer server;
    private final class_3222 serverPlayer;
    private int lastSelectedSlot;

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
    /** onScreenHandlerSlotUpdate: a slot of the player's inventory, as the server has it. */
    public void onSlotUpdate(int slot, class_1799 stack) {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) player.method_31548().method_5447(slot, stack);
    }
    /** The player starts or stops sneaking (the game's client command packet): the server's player does the same. */
    public void sendSneaking(boolean sneaking) { serverPlayer.method_5660(sneaking); }
    /** The interaction manager's syncSelectedSlot: a newly selected hotbar slot is sent, and the server's player selects it too. */
    public void syncSelectedSlot() {
        int slot = class_310.method_1551().field_1724.method_31548().field_7545;
        if (slot != lastSelectedSlot) serverPlayer.method_31548().field_7545 = lastSelectedSlot = slot;
    }
    /** The swap-hands action (the game's player action packet): the server's player swaps its main hand and offhand stacks. */
    public void swapHands() {
        class_1799 offHand = serverPlayer.method_6079();
        serverPlayer.method_6122(class_1268.field_5810, serverPlayer.method_6047());
        serverPlayer.method_6122(class_1268.field_5808, offHand);
    }
    /** The player's look (the game's movement packet): the server's player turns the same way. */
    public void sendLook(float yaw, float pitch) { serverPlayer.method_36456(yaw); serverPlayer.method_36457(pitch); }
    /** sendChatCommand: the server runs the command as the player. */
    public void method_45730(String command) { server.method_3734().method_44252(serverPlayer.method_5671(), command); }
}
