// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.util.ModelIdentifier. */
public class class_1091 {
    public class_1091(class_2960 a0, java.lang.String a1) {}
}
