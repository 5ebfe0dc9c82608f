// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for scoreboard.ScoreAccess: writes one holder's score on one objective. */
public interface class_9014 {
    void method_55410(int score); // setScore
}
