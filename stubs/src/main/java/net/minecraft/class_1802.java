// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for item.Items. */
public class class_1802 {
    public static class_1792 field_8407; // an Items entry (not in the host table)
}
