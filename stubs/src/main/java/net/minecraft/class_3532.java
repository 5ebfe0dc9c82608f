// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.math.MathHelper. */
public class class_3532 {
    public static double method_15349(double y, double x) { return Math.atan2(y, x); } // atan2
    public static float method_15355(float value) { return (float) Math.sqrt(value); } // sqrt
    public static float method_15362(float value) { return (float) Math.cos(value); } // cos
    public static float method_15374(float value) { return (float) Math.sin(value); } // sin
    /** wrapDegrees: the same angle within [-180, 180). */
    public static float method_15393(float a0) {
        float f = a0 % 360f;
        if (f >= 180f) f -= 360f;
        if (f < -180f) f += 360f;
        return f;
    }
    public static double method_16436(double a0, double a1, double a2) { return a1 + a0 * (a2 - a1); } // lerp
    public static float method_16439(float a0, float a1, float a2) { return a1 + a0 * (a2 - a1); } // lerp
    public static float method_17821(float a0, float a1, float a2) { return a1 + a0 * method_15393(a2 - a1); } // lerpAngleDegrees
}
