// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.gui.widget.Widget. */
public interface class_8021 {
    default void method_46419(int a0) {  } // setY
    default void method_46421(int a0) {  } // setX
    default int method_46426() { return 0; } // getX
    default int method_46427() { return 0; } // getY
}
