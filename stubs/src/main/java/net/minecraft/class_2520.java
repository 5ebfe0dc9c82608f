// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for nbt.NbtElement. */
public interface class_2520 {
    /** The element's NBT type id (1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array). */
    byte method_10711(); // getType
    default String method_10714() { return toString(); } // asString
}
