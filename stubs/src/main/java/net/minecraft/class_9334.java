// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for component.DataComponentTypes. */
public class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data"); // CUSTOM_DATA
    public static final class_9331<class_9282> field_49644 = new class_9331<>("minecraft:dyed_color"); // DYED_COLOR
}
