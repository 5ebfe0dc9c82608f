// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.WorldSavePath: a path inside the world folder. */
public final class class_5218 {
    public static final class_5218 field_24188 = new class_5218("."); // ROOT

    public final String field_24189; // relativePath

    public class_5218(String relativePath) { this.field_24189 = relativePath; }
}
