// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.session.Session. */
public class class_320 {
    public java.lang.String method_1676() { return null; } // getUsername
}
