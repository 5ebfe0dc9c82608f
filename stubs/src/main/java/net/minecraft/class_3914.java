// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for screen.ScreenHandlerContext. */
public class class_3914 {
    public static class_3914 method_17392(class_1937 a0, class_2338 a1) { return null; } // create
}
