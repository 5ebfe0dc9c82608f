// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for world.gen.structure.Structure. */
public class class_3195 {
}
