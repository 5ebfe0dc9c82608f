// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.entry.RegistryEntry: a registered value. */
public record class_6880<T>(T value) {
    public T comp_349() { return value; } // value
}
