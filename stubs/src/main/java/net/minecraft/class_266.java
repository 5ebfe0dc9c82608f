// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for scoreboard.ScoreboardObjective: an objective of a scoreboard, with its display name. */
public class class_266 {
    private final class_2561 displayName;

    public class_266(class_2561 displayName) { this.displayName = displayName; }

    public class_2561 method_1114() { return displayName; } // getDisplayName
}
