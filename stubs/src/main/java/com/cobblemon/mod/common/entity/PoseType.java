// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.entity;

/** How a model is posed; only the GUI profile pose is used. */
public enum PoseType { PROFILE }
