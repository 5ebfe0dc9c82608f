// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.util

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.api.storage.pc.PCStore
import net.minecraft.class_3222

/** The player's party. */
fun class_3222.party(): PlayerPartyStore = PlayerPartyStore.forPlayer(method_5667())

/** The player's PC. */
fun class_3222.pc(): PCStore = PCStore.forPlayer(method_5667())

/** Whether the player is in a battle that has started and not yet ended. */
fun class_3222.isInBattle(): Boolean = PokemonBattle.of(method_5667()) != null

/** Maps the non-null elements and keeps the nulls where they were. */
fun <T, R> List<T?>.mapNullPreserving(transform: (T) -> R): List<R?> = map { if (it == null) null else transform(it) }
