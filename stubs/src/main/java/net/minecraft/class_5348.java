// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for text.StringVisitable. */
public interface class_5348 {
    String getString();
}
