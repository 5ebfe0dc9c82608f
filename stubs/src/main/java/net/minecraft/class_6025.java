// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for entity.Tameable. */
public class class_6025 {
    public class_1309 method_35057() { return null; } // getOwner
    public java.util.UUID method_6139() { return null; } // getOwnerUuid
}
