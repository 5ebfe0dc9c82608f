// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.DiffuseLighting. */
public class class_308 {
    public static void method_24210() {  } // disableGuiDepthLighting
    public static void method_24211() {  } // enableGuiDepthLighting
}
