// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for text.OrderedText: one line of text to draw. */
@FunctionalInterface
public interface class_5481 {
    String getString();
}
