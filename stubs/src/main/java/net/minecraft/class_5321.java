// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.RegistryKey: a registry's id and an entry's id. */
public record class_5321<T>(class_2960 registry, class_2960 value) {
    public class_2960 method_29177() { return value; } // getValue
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 id) { return new class_5321<>(registry.value(), id); } // of
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 id) { return new class_5321<>(class_2960.method_60655("minecraft", "root"), id); } // ofRegistry
}
