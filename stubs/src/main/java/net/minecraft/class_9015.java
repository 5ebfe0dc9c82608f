// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for scoreboard.ScoreHolder. */
public interface class_9015 {
    default class_2561 method_5476() { return null; } // getDisplayName
    default java.lang.String method_5820() { return null; } // getNameForScoreboard

    /** fromName: a holder that is only a name, such as a player who is not online. */
    static class_9015 method_55422(java.lang.String name) {
        return new class_9015() { @Override public java.lang.String method_5820() { return name; } };
    }
}
