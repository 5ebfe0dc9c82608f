// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.DynamicRegistryManager. */
public interface class_5455 {
    default class_2378 method_30530(class_5321 a0) { return null; } // get
    /** Stand-in for registry.DynamicRegistryManager$Immutable. */
    public static class class_6890 {
    }
}
