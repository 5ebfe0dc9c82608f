// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.util.Window: a 427x240 scaled window (854x480 pixels, GUI scale 2). */
public class class_1041 {
    public int method_4486() { return 427; } // getScaledWidth
    public int method_4502() { return 240; } // getScaledHeight
    public int method_4489() { return 854; } // getFramebufferWidth
    public int method_4506() { return 480; } // getFramebufferHeight
    public double method_4495() { return 2; } // getScaleFactor
    public long method_4490() { return 1L; } // getHandle: the one window there is
}
