// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for scoreboard.ServerScoreboard: the server's scoreboard. */
public class class_2995 extends class_269 {
}
