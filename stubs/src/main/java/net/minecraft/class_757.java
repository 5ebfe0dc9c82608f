// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.GameRenderer. */
public class class_757 {
    public class_4184 method_19418() { return null; } // getCamera
}
