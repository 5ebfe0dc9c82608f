// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.math.Box. */
public class class_238 {
    public class_238(double a0, double a1, double a2, double a3, double a4, double a5) {}
    public class_238(class_2338 a0) {}
    public class_238(class_243 a0, class_243 a1) {}
    public class_238 method_1014(double a0) { return null; } // expand
    public java.util.Optional method_992(class_243 a0, class_243 a1) { return null; } // raycast
}
