// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.WorldRenderer. */
public class class_761 {
    public class_4599 field_20951; // bufferBuilders
}
