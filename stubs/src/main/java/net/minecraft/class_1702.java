// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for entity.player.HungerManager. */
public class class_1702 {
    public int method_7586() { return 0; } // getFoodLevel
}
