// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for world.World. */
public class class_1937 {
    private long time;

    public class_1937(boolean isClient) { this.field_9236 = isClient; }

    public void tick() { time++; }
    public java.util.List<? extends class_1657> method_18456() { return java.util.List.of(); } // getPlayers
    public final boolean field_9236; // isClient
    public class_5321 method_27983() { return null; } // getRegistryKey
    public void method_43128(class_1657 a0, double a1, double a2, double a3, class_3414 a4, class_3419 a5, float a6, float a7) {  } // playSound
    public class_1297 method_8469(int a0) { return null; } // getEntityById
    public long method_8510() { return time; } // getTime
    public long method_8532() { return time; } // getTimeOfDay
}
