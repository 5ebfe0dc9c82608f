// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for text.HoverEvent. */
public record class_2568(class_2568.class_5247 action, Object value) {
    /** Stand-in for text.HoverEvent$Action. */
    public enum class_5247 {
        field_24342 // SHOW_TEXT
    }
}
