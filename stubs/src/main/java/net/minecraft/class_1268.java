// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.Hand. */
public enum class_1268 {
    field_5808, // MAIN_HAND
    field_5810 // OFF_HAND
}
