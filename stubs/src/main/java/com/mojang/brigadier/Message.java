// Plain stand-in for Brigadier (com.mojang.brigadier), written for this project: members the mod calls only.
package com.mojang.brigadier;

/** A piece of user-facing text; Minecraft's Text implements it, which is where {@code getString()} comes from. */
public interface Message {
    String getString();
}
