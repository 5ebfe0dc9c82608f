// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.RenderLayer. */
public class class_1921 {
    public static class_1921 method_23594() { return null; } // getLines
}
