// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for sound.SoundCategory. */
public enum class_3419 {
    field_15250, field_15253, field_15247, field_15252, field_15245, field_15251, field_15254, field_15248, field_15256, field_15246
    // MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
