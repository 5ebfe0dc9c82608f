// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.gui.Drawable. */
public interface class_4068 {
    default void method_25394(class_332 a0, int a1, int a2, float a3) {  } // render
}
