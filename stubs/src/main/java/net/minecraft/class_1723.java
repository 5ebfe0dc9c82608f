// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for screen.PlayerScreenHandler. */
public class class_1723 extends class_1703 {
}
