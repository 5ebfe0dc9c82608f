// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.RegistryWrapper. */
public interface class_7225 {
    /** Stand-in for registry.RegistryWrapper$WrapperLookup. */
    public interface class_7874 {
    }
}
