// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.battles;

/** A battle that started. */
public class SuccessfulBattleStart extends BattleStartResult {
}
