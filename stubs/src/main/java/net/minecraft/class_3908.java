// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for screen.NamedScreenHandlerFactory: a screen handler factory with the screen's title. */
public interface class_3908 extends class_1270 {
    class_2561 method_5476(); // getDisplayName
}
