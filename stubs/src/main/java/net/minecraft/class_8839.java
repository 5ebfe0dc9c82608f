// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for server.command.AbstractServerCommandSource. */
public class class_8839 {
    public boolean method_9259(int a0) { return false; } // hasPermissionLevel
}
