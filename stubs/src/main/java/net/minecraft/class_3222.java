// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for server.network.ServerPlayerEntity: a player on the server, with its connection. */
public class class_3222 extends class_1657 {
    public final net.minecraft.server.MinecraftServer field_13995; // server
    public final class_3244 field_13987 = new class_3244(this); // networkHandler
    private int permissionLevel;
    private boolean disconnected;

    public class_3222(net.minecraft.server.MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
        field_7498.method_34248(method_31548(), field_13987::sendSlot);
    }

    /** tick: the player's inventory slots that changed go to its client. */
    public void method_5773() {
        field_7498.method_7623();
        if (field_7512 != field_7498) field_7512.method_7623();
    }

    public boolean method_14239() { return disconnected; } // isDisconnected
    public void onDisconnect() { disconnected = true; field_13987.disconnect(); }
    public class_3218 method_51469() { return (class_3218) world; } // getServerWorld
    public void setPermissionLevel(int level) { permissionLevel = level; field_13987.sendPermissionLevel(method_5691()); }
    /** getPermissionLevel: the operator level from the server's operator list, or the level the host set. */
    public int method_5691() { return Math.max(permissionLevel, field_13995.method_3835(method_7334())); }
    @Override public boolean method_5687(int level) { return method_5691() >= level; } // hasPermissionLevel
    @Override public class_2168 method_5671() { return new class_2168(field_13995, this, method_5691()); } // getCommandSource
    @Override public void method_43496(class_2561 message) { field_13987.sendMessage(message, false); } // sendMessage
    @Override public void method_7353(class_2561 message, boolean overlay) { field_13987.sendMessage(message, overlay); } // sendMessage
}
