// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.battles.model.actor;

/** A side's member in a battle. */
public abstract class BattleActor {
}
