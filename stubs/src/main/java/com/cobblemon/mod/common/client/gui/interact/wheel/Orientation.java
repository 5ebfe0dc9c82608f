// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.client.gui.interact.wheel;

/** A slot on the interaction wheel. */
public enum Orientation { NORTH, EAST, SOUTH, WEST }
