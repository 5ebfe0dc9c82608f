// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.Optional;

/** Stand-in for registry.Registry: entries by identifier. */
public interface class_2378<T> extends Iterable<T> {
    class_5321<? extends class_2378<T>> method_30517(); // getKey
    class_2960 method_10221(T entry); // getId
    T method_10223(class_2960 id); // get
    default Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(method_10223(id)); } // getOrEmpty
    default boolean method_35842(class_5321<T> key) { return method_10223(key.method_29177()) != null; } // contains
    /** getEntry: the entry under the key, with its key. */
    default Optional<class_6880<T>> method_40264(class_5321<T> key) { return method_17966(key.method_29177()).map(value -> new class_6880<>(value, key)); }
    java.util.Set<class_2960> method_10235(); // getIds
    <V extends T> V add(class_2960 id, V entry);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) { return registry.add(id, entry); } // register
}
