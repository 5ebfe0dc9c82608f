// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for command.CommandRegistryAccess; it carries nothing here. */
public interface class_7157 {
}
