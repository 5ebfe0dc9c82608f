// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for scoreboard.ReadableScoreboardScore. */
public interface class_9013 {
    int method_55397(); // getScore
}
