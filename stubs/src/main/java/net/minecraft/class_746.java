// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.network.ClientPlayerEntity. */
public class class_746 extends class_742 {
    public class_634 field_3944; // networkHandler

    public class_746(class_638 world, com.mojang.authlib.GameProfile profile) { super(world, profile); }
}
