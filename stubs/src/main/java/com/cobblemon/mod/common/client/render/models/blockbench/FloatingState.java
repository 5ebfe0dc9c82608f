// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.client.render.models.blockbench;

/** Animation state of a model drawn outside the world (e.g. in a GUI); nothing is animated in this project. */
public class FloatingState {
    public FloatingState() {}
}
