/*
 * Finds the nearest living Pokémon entity on the player's line of view within maxDist, and tests
 * whether a given Pokémon would add anything to a Pokédex. The two functions share no state.
 */
package com.selvomex.cobblemon_smartphone.util

import com.cobblemon.mod.common.api.pokedex.AbstractPokedexManager
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress
import com.cobblemon.mod.common.api.pokedex.PokedexLearnedInformation
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokedex.scanner.ScannableEntity

import net.minecraft.class_1657
import net.minecraft.class_239
import net.minecraft.class_3959

object RotomScannerHelper {

    fun findTargetedPokemon(player: class_1657, maxDist: Double = 10.0): PokemonEntity? {
        val eyePos = player.method_5836(1.0f)
        val viewVec = player.method_5828(1.0f)
        val endPos = eyePos.method_1019(viewVec.method_1021(maxDist))
        val aabb = player.method_5829().method_1014(maxDist)
        val world = player.method_37908()

        val entities = world.method_8390(PokemonEntity::class.java, aabb) { it.method_5805() }

        var closest: PokemonEntity? = null
        // A hit must be strictly nearer than maxDist, so with the default 10.0 a hit at exactly
        // 10.0 is skipped.
        var closestDist = maxDist

        for (entity in entities) {
            // The box is padded by 0.35, so the ray can count as hitting slightly outside the
            // entity's own bounds.
            val box = entity.method_5829().method_1014(0.35)
            val hit = box.method_992(eyePos, endPos)
            if (hit.isPresent) {
                val dist = eyePos.method_1022(hit.get())
                // The block ray trace runs only for hits nearer than the current best, and the
                // entity wins only if that trace reports field_1333.
                if (dist < closestDist) {
                    // Check line of sight (no blocks in between)
                    val blockHit = player.method_37908().method_17742(
                        class_3959(eyePos, hit.get(), class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player)
                    )
                    if (blockHit.method_17783() == class_239.class_240.field_1333) {
                        closestDist = dist
                        closest = entity
                    }
                }
            }
        }
        return closest
    }

    fun isUnregisteredOrNewFor(dex: AbstractPokedexManager, entity: PokemonEntity): Boolean {
        val pokemon = entity.pokemon
        val speciesKnowledge = dex.getHighestKnowledgeForSpecies(pokemon.species.resourceIdentifier)
        // An unregistered species counts as new without looking at this entity.
        if (speciesKnowledge == PokedexEntryProgress.UNREGISTERED) return true

        // For registered species, check if this entity has any info not yet discovered.
        val scannable = entity as? ScannableEntity ?: return false
        // An entity that is not a ScannableEntity, or yields no scan data, counts as nothing new.
        val pokeData = scannable.resolvePokemonScan() ?: return false
        return dex.getNewInformation(pokeData) != PokedexLearnedInformation.NONE
    }

}
