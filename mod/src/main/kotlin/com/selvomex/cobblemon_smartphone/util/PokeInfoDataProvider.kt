package com.selvomex.cobblemon_smartphone.util

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.pokemon.Species
import net.minecraft.class_2960

/** The species data PokeInfo shows, read from the host's species registry. */
object PokeInfoDataProvider {
    data class SpeciesInfo(
        val speciesId: String,
        val name: String,
        val dexNumber: Int,
        val primaryType: String,
        val secondaryType: String?
    )

    /** One form of a species. */
    data class SpeciesDetail(
        val id: String,
        val name: String,
        val nationalDexNumber: Int,
        val form: String,
        val primaryType: String,
        val secondaryType: String?,
        val labels: List<String>
    )

    /** Every implemented species, by national dex number. */
    fun all(): List<SpeciesInfo> = PokemonSpecies.implemented
        .sortedWith(compareBy({ it.nationalPokedexNumber }, { it.name }))
        .map { species ->
            SpeciesInfo(
                speciesId = speciesId(species),
                name = species.name,
                dexNumber = species.nationalPokedexNumber,
                primaryType = species.primaryType.name,
                secondaryType = species.secondaryType?.name
            )
        }

    /** The forms of the species [speciesId] names; empty when there is no such species. */
    fun getAllDetails(speciesId: String): List<SpeciesDetail> {
        val species = findSpecies(speciesId) ?: return emptyList()
        return listOf(
            SpeciesDetail(
                id = speciesId(species),
                name = species.name,
                nationalDexNumber = species.nationalPokedexNumber,
                form = species.standardForm.name,
                primaryType = species.primaryType.name,
                secondaryType = species.secondaryType?.name,
                labels = species.labels.sorted()
            )
        )
    }

    /** By identifier ("cobblemon:pikachu"), national dex number ("25"), or path or name ("pikachu"). */
    fun findSpecies(idOrName: String): Species? {
        val key = idOrName.trim()
        if (key.isEmpty()) return null
        key.toIntOrNull()?.let { return PokemonSpecies.getByPokedexNumber(it) }
        if (':' in key) return class_2960.method_12829(key)?.let { PokemonSpecies.getByIdentifier(it) }
        return PokemonSpecies.getByName(key)
    }

    /** The path alone for the host's own namespace ("pikachu"), else the whole identifier. */
    private fun speciesId(species: Species): String {
        val id = species.resourceIdentifier
        return if (id.method_12836() == Species.NAMESPACE) id.method_12832() else id.toString()
    }
}
