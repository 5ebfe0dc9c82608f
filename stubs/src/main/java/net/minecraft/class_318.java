// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.util.ScreenshotRecorder. */
public class class_318 {
    public static class_1011 method_1663(class_276 a0) { return null; } // takeScreenshot
}
