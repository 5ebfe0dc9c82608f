// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for text.TextContent: a text's own string, before its siblings. */
public interface class_7417 {
    String asString();
}
