// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.hit.HitResult. */
public class class_239 {
    public class_239.class_240 method_17783() { return null; } // getType
    public class_243 method_17784() { return null; } // getPos
    /** Stand-in for util.hit.HitResult$Type. */
    public enum class_240 {
        ;
    }
}
