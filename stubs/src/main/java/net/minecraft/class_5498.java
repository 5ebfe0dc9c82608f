// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.option.Perspective. */
public enum class_5498 {
    ;
    public boolean method_31034() { return false; } // isFirstPerson
}
