// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for world.EntityView. */
public class class_1924 {
    public java.util.List method_18456() { return null; } // getPlayers
    public java.util.List method_18467(java.lang.Class a0, class_238 a1) { return null; } // getNonSpectatingEntities
    public java.util.List method_8390(java.lang.Class a0, class_238 a1, java.util.function.Predicate a2) { return null; } // getEntitiesByClass
}
