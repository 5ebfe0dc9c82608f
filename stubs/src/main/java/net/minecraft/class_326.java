// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.color.item.ItemColorProvider: the tint of one layer of an item's model. */
@FunctionalInterface
public interface class_326 {
    int getColor(class_1799 stack, int tintIndex);
}
