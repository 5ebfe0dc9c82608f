// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for text.ClickEvent. */
public record class_2558(class_2558.class_2559 action, String value) {
    /** Stand-in for text.ClickEvent$Action. */
    public enum class_2559 {
        field_11749, // OPEN_URL
        field_11750, // RUN_COMMAND
        field_11745 // SUGGEST_COMMAND
    }
}
