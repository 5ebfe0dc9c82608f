// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.OverlayTexture. */
public class class_4608 {
    public static int field_21444; // DEFAULT_UV
}
