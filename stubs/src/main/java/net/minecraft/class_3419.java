// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for sound.SoundCategory. */
public enum class_3419 {
    field_15248; // PLAYERS
}
