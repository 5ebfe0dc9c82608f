// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.util.Window: a 427x240 scaled window (854x480 pixels, GUI scale 2), and the keys held down on it. */
public class class_1041 {
    private final java.util.Set<Integer> keysDown = new java.util.HashSet<>();

    /** For the host: a key goes down or up on the window, as GLFW reports before the key callback. */
    public void setKeyDown(int key, boolean down) { if (down) keysDown.add(key); else keysDown.remove(key); }
    /** Whether a key is held down, as InputUtil.isKeyPressed asks GLFW. */
    public boolean isKeyDown(int key) { return keysDown.contains(key); }
    public int method_4486() { return 427; } // getScaledWidth
    public int method_4502() { return 240; } // getScaledHeight
    public int method_4489() { return 854; } // getFramebufferWidth
    public int method_4506() { return 480; } // getFramebufferHeight
    public double method_4495() { return 2; } // getScaleFactor
    public long method_4490() { return 1L; } // getHandle: the one window there is
}
