// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for scoreboard.Scoreboard. */
public class class_269 {
    public class_266 method_1170(java.lang.String a0) { return null; } // getNullableObjective
    public class_9013 method_55430(class_9015 a0, class_266 a1) { return null; } // getScore
}
