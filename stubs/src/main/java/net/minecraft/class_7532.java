// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.gui.PlayerSkinDrawer. */
public class class_7532 {
    public static void method_52722(class_332 a0, class_8685 a1, int a2, int a3, int a4) {  } // draw
}
