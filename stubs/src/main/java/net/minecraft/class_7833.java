// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.math.RotationAxis. */
public class class_7833 {
    public static class_7833 field_40714; // POSITIVE_X
    public static class_7833 field_40716; // POSITIVE_Y
    public static class_7833 field_40718; // POSITIVE_Z

    /** rotationDegrees: the stand-in has no axis, so this is no rotation. */
    public org.joml.Quaternionf rotationDegrees(float degrees) { return new org.joml.Quaternionf(); }
}
