// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for component.ComponentType: the key of one kind of data on an item stack. */
public final class class_9331<T> {
    private final String name;

    public class_9331(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
