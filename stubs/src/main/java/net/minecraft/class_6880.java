// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.entry.RegistryEntry: a registered value, and its key when it has one. */
public record class_6880<T>(T value, class_5321<T> key) {
    public class_6880(T value) { this(value, null); }

    public T comp_349() { return value; } // value
    public java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.ofNullable(key); } // getKey
}
