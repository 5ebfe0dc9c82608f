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
    }

    public boolean method_14239() { return disconnected; } // isDisconnected
    public void onDisconnect() { disconnected = true; field_13987.disconnect(); }
    public class_3218 method_51469() { return (class_3218) world; } // getServerWorld
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public int getPermissionLevel() { return permissionLevel; }
    @Override public boolean method_5687(int level) { return permissionLevel >= level; } // hasPermissionLevel
    @Override public class_2168 method_5671() { return new class_2168(field_13995, this, permissionLevel); } // getCommandSource
    @Override public void method_43496(class_2561 message) { field_13987.sendMessage(message, false); } // sendMessage
    @Override public void method_7353(class_2561 message, boolean overlay) { field_13987.sendMessage(message, overlay); } // sendMessage
}
