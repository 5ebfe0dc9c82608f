// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for nbt.NbtString. */
public record class_2519(String value) implements class_2520 {
    public static class_2519 method_23256(String value) { return new class_2519(value); } // of
    @Override public byte method_10711() { return 8; }
    @Override public String method_10714() { return value; }
}
