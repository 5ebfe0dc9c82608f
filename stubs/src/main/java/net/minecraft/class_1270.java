// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for screen.ScreenHandlerFactory: makes the screen handler a player opens. */
@FunctionalInterface
public interface class_1270 {
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
