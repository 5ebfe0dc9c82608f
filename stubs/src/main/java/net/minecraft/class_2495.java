// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for nbt.NbtIntArray. */
public record class_2495(int[] values) implements class_2520 {
    @Override public byte method_10711() { return 11; }
    @Override public boolean equals(Object o) { return o instanceof class_2495 a && java.util.Arrays.equals(a.values, values); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(values); }
}
