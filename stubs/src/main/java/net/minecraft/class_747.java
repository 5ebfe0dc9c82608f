// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for screen.SimpleNamedScreenHandlerFactory. */
public class class_747 {
    public class_747(class_1270 a0, class_2561 a1) {}
}
