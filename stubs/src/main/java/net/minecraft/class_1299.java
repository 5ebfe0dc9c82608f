// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for entity.EntityType. */
public class class_1299<T extends class_1297> {
}
