// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.Set;
import java.util.stream.Stream;

/**
 * Stand-in for registry.entry.RegistryEntry: a registered value, its key when it has one, and the
 * tags it is in. Two entries are equal when their value and key are.
 */
public record class_6880<T>(T value, class_5321<T> key, Set<class_6862<T>> tags) {
    public class_6880(T value) { this(value, null, Set.of()); }
    public class_6880(T value, class_5321<T> key) { this(value, key, Set.of()); }

    public T comp_349() { return value; } // value
    public java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.ofNullable(key); } // getKey
    public Stream<class_6862<T>> method_40228() { return tags.stream(); } // streamTags
    public boolean method_40220(class_6862<T> tag) { return tags.contains(tag); } // isIn

    @Override public boolean equals(Object o) { return o instanceof class_6880<?> e && java.util.Objects.equals(value, e.value) && java.util.Objects.equals(key, e.key); }
    @Override public int hashCode() { return java.util.Objects.hash(value, key); }
}
