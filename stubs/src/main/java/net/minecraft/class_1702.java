// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for entity.player.HungerManager: a player in this stand-in is never hungry. */
public class class_1702 {
    public int method_7586() { return 20; } // getFoodLevel
}
