// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.StringIdentifiable. */
public class class_3542 {
    public java.lang.String method_15434() { return null; } // asString
}
