// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.Identifier: a namespace and a path. */
public final class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_12829(String id) { // tryParse
        try { return method_60654(id); } catch (IllegalArgumentException e) { return null; }
    }
    public static class_2960 method_60654(String id) { // of
        int colon = id.indexOf(':');
        // A leading colon gives an empty namespace, which fails the check and throws here; the
        // game reads ":x" as minecraft:x.
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); } // of
    public String method_12832() { return path; } // getPath
    public String method_12836() { return namespace; } // getNamespace

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    /**
     * Orders by the whole "namespace:path" string; the game compares paths first.
     */
    @Override public int compareTo(class_2960 o) { return toString().compareTo(o.toString()); }
}
