// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for world.RaycastContext. */
public class class_3959 {
    public class_3959(class_243 a0, class_243 a1, class_3959.class_3960 a2, class_3959.class_242 a3, class_1297 a4) {}
    public class_3959(class_243 a0, class_243 a1, class_3959.class_3960 a2, class_3959.class_242 a3, class_3726 a4) {}
    /** Stand-in for world.RaycastContext$FluidHandling. */
    public enum class_242 {
        ;
    }
    /** Stand-in for world.RaycastContext$ShapeType. */
    public enum class_3960 {
        ;
    }
}
