// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for inventory.Inventory. */
public class class_1263 {
    public class_1799 method_5438(int a0) { return null; } // getStack
    public int method_5439() { return 0; } // size
}
