// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.world.ClientWorld. */
public class class_638 extends class_1937 {
    public class_638() { super(true); }
    public Iterable<class_1297> method_18112() { return entities(); } // getEntities
}
