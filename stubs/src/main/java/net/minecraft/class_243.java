// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.math.Vec3d. */
public class class_243 {
    public static final class_243 field_1353 = new class_243(0, 0, 0); // ZERO
    public final double field_1352; // x
    public final double field_1351; // y
    public final double field_1350; // z

    public class_243(double x, double y, double z) { field_1352 = x; field_1351 = y; field_1350 = z; }
    public class_243(org.joml.Vector3f v) { this(v.x, v.y, v.z); }
    public class_243 method_1019(class_243 o) { return method_1031(o.field_1352, o.field_1351, o.field_1350); } // add
    public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); } // add
    public class_243 method_1020(class_243 o) { return method_1031(-o.field_1352, -o.field_1351, -o.field_1350); } // subtract
    public class_243 method_1035(class_243 o) { return new class_243(o.field_1352 - field_1352, o.field_1351 - field_1351, o.field_1350 - field_1350); } // relativize
    public class_243 method_1021(double f) { return new class_243(field_1352 * f, field_1351 * f, field_1350 * f); } // multiply
    public double method_1027() { return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350; } // lengthSquared
    public double method_1033() { return Math.sqrt(method_1027()); } // length
    public double method_1025(class_243 o) { return method_1035(o).method_1027(); } // squaredDistanceTo
    public double method_1022(class_243 o) { return Math.sqrt(method_1025(o)); } // distanceTo
}
