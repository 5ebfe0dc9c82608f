// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for item.ItemConvertible. */
public interface class_1935 {
    class_1792 method_8389(); // asItem
}
