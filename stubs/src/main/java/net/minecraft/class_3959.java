// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for world.RaycastContext: a segment to trace through the world's blocks. */
public class class_3959 {
    public final class_243 start, end;

    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    /** Stand-in for world.RaycastContext$FluidHandling. */
    public enum class_242 { field_1348, field_1345, field_1347 } // NONE, SOURCE_ONLY, ANY
    /** Stand-in for world.RaycastContext$ShapeType. */
    public enum class_3960 { field_17558, field_17559, field_23142 } // COLLIDER, OUTLINE, VISUAL
}
