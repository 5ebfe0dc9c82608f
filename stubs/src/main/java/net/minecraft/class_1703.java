// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for screen.ScreenHandler. */
public class class_1703 {
    public boolean method_7597(class_1657 a0) { return false; } // canUse
    public void method_7623() {  } // sendContentUpdates
}
