// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

/** Stand-in for registry.entry.RegistryEntryList: a list of registry entries. */
public interface class_6885<T> {
    Stream<class_6880<T>> method_40239(); // stream
    default boolean method_40241(class_6880<T> entry) { return method_40239().anyMatch(entry::equals); } // contains

    @SafeVarargs
    static <T> class_6886<T> method_40246(class_6880<T>... entries) { return new class_6886<>(List.of(entries)); } // of

    /** Stand-in for registry.entry.RegistryEntryList$Direct: a list given entry by entry. */
    final class class_6886<T> implements class_6885<T> {
        private final List<class_6880<T>> entries;

        class_6886(List<class_6880<T>> entries) { this.entries = entries; }

        @Override public Stream<class_6880<T>> method_40239() { return entries.stream(); }
    }
}
