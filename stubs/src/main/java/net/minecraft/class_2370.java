// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Stand-in for registry.SimpleRegistry: entries in registration order, each id and entry once. */
public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final Map<class_2960, Set<class_6862<T>>> tags = new LinkedHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) { this.key = key; }

    @Override public class_5321<? extends class_2378<T>> method_30517() { return key; }
    @Override public class_2960 method_10221(T entry) { return ids.get(entry); }
    @Override public T method_10223(class_2960 id) { return byId.get(id); }
    @Override public Set<class_2960> method_10235() { return byId.keySet(); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
    /** getEntry: the entry under the key, with its key and tags. */
    @Override public Optional<class_6880<T>> method_40264(class_5321<T> key) {
        T value = byId.get(key.method_29177());
        return value == null ? Optional.empty() : Optional.of(new class_6880<>(value, key, tags.getOrDefault(key.method_29177(), Set.of())));
    }

    /** For the host: puts the entry of {@code id} in a tag, as a data pack's tag file does. */
    public void tag(class_2960 id, class_6862<T> tag) {
        tags.computeIfAbsent(id, k -> new java.util.LinkedHashSet<>()).add(tag);
    }
    @Override public <V extends T> V add(class_2960 id, V entry) {
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.method_29177());
        if (ids.containsKey(entry)) throw new IllegalStateException("Adding duplicate value to registry " + key.method_29177() + ": " + id);
        byId.put(id, entry);
        ids.put(entry, id);
        return entry;
    }
}
