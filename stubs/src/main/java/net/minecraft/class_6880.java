// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.entry.RegistryEntry. */
public class class_6880 {
    public java.util.Optional method_40230() { return null; } // getKey
}
