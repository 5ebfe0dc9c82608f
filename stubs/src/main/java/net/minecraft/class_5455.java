// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.DynamicRegistryManager: the registries, also the lookup recipes craft with. */
public interface class_5455 extends class_7225.class_7874 {
    /** get: the registry of the key, or null when this manager has none. */
    <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key); // get
    /** Stand-in for registry.DynamicRegistryManager$Immutable. */
    public interface class_6890 extends class_5455 {
    }
}
