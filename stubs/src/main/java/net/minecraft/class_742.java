// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.network.AbstractClientPlayerEntity. */
public class class_742 extends class_1657 {
    public class_742(class_1937 world, com.mojang.authlib.GameProfile profile) { super(world, profile); }
    public class_8685 method_52814() { return new class_8685(class_8685.class_7920.field_41123); } // getSkinTextures
}
