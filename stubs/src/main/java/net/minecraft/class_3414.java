// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for sound.SoundEvent. */
public record class_3414(class_2960 id) {
    public static class_3414 method_47908(class_2960 id) { return new class_3414(id); } // of
    public class_2960 method_14833() { return id; } // getId
}
