// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for entity.player.PlayerAbilities. */
public class class_1656 {
    public boolean field_7477; // creativeMode
}
