package com.selvomex.cobblemon_smartphone.util

import com.cobblemon.mod.common.api.moves.MoveTemplate
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.pokemon.stats.Stat
import com.cobblemon.mod.common.api.pokemon.stats.Stats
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

    /**
     * What PokeInfo shows of one species. Height in metres, weight in kilograms; [maleRatio] is the
     * share of males (0..1), -1 for genderless. [evolutionFromId] is the species id of the
     * pre-evolution. The habitat is where it spawns: biome ids or "#" tags, the block tags it spawns
     * on, and its rarity ("common", "rare", ...; empty when it does not spawn).
     */
    data class SpeciesDetail(
        val id: String,
        val name: String,
        val nationalDexNumber: Int,
        val primaryType: String,
        val secondaryType: String?,
        val height: Float,
        val weight: Float,
        val baseStats: StatsInfo,
        val evYield: StatsInfo,
        val abilities: List<AbilityInfo>,
        val evolutionFromId: String?,
        val evolutions: List<EvoInfo>,
        val moves: List<MoveInfo>,
        val catchRate: Int,
        val baseExperience: Int,
        val experienceGroup: String,
        val baseFriendship: Int,
        val eggGroups: List<String>,
        val eggCycles: Int,
        val maleRatio: Float,
        val labels: List<String>,
        val habitatBiomes: List<String>,
        val habitatBlockTags: List<String>,
        val habitatRarity: String
    )

    /** One value per stat, in the order HP, Attack, Defence, Sp. Atk, Sp. Def, Speed. */
    data class StatsInfo(
        val hp: Int,
        val attack: Int,
        val defence: Int,
        val specialAttack: Int,
        val specialDefence: Int,
        val speed: Int
    ) {
        fun toList(): List<Int> = listOf(hp, attack, defence, specialAttack, specialDefence, speed)
        val total: Int get() = toList().sum()
    }

    /** An ability by name ("static"), whether it is the hidden one, and its description's language key. */
    data class AbilityInfo(val name: String, val hidden: Boolean, val descKey: String)

    /** A species this one evolves into, by name, and what it takes. */
    data class EvoInfo(val name: String, val requirements: List<LocalizedText>)

    /**
     * A line the client words in its own language: "kind:value" ("level:16", "item:thunder_stone")
     * or a kind alone ("trade"), as the host states an evolution requirement.
     */
    data class LocalizedText(val text: String)

    /**
     * A move the species learns: [method] is "level_up" (at [level]), "egg", "tm" or "tutor" (level
     * 0); [category] is "physical", "special" or "status"; [power] 0 for none; [accuracy] in percent,
     * -1 for a move that never misses.
     */
    data class MoveInfo(
        val level: Int,
        val name: String,
        val method: String,
        val type: String,
        val category: String,
        val power: Int,
        val accuracy: Int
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

    /** The detail of the species [speciesId] names, as a list of one; empty when there is no such species. */
    fun getAllDetails(speciesId: String): List<SpeciesDetail> {
        val species = findSpecies(speciesId) ?: return emptyList()
        val moves = species.moves
        return listOf(
            SpeciesDetail(
                id = speciesId(species),
                name = species.name,
                nationalDexNumber = species.nationalPokedexNumber,
                primaryType = species.primaryType.name,
                secondaryType = species.secondaryType?.name,
                height = species.height / 10f,
                weight = species.weight / 10f,
                baseStats = stats(species.baseStats),
                evYield = stats(species.evYield),
                abilities = species.abilities.map { AbilityInfo(it.template.name, it.hidden, it.template.description) },
                evolutionFromId = species.preEvolution?.let { speciesId(it) },
                evolutions = species.evolutions.map { evolution ->
                    EvoInfo(findSpecies(evolution.result)?.name ?: evolution.result, evolution.requirements.map { LocalizedText(it) })
                },
                moves = moves.levelUpMoves.flatMap { (level, learned) -> learned.map { move(level, "level_up", it) } } +
                    moves.eggMoves.map { move(0, "egg", it) } +
                    moves.tmMoves.map { move(0, "tm", it) } +
                    moves.tutorMoves.map { move(0, "tutor", it) },
                catchRate = species.catchRate,
                baseExperience = species.baseExperienceYield,
                experienceGroup = species.experienceGroup,
                baseFriendship = species.baseFriendship,
                eggGroups = species.eggGroups,
                eggCycles = species.eggCycles,
                maleRatio = species.maleRatio,
                labels = species.labels.sorted(),
                habitatBiomes = species.spawnBiomes,
                habitatBlockTags = species.spawnBlockTags,
                habitatRarity = species.spawnRarity
            )
        )
    }

    private fun stats(values: Map<Stat, Int>): StatsInfo = StatsInfo(
        hp = values[Stats.HP] ?: 0,
        attack = values[Stats.ATTACK] ?: 0,
        defence = values[Stats.DEFENCE] ?: 0,
        specialAttack = values[Stats.SPECIAL_ATTACK] ?: 0,
        specialDefence = values[Stats.SPECIAL_DEFENCE] ?: 0,
        speed = values[Stats.SPEED] ?: 0
    )

    private fun move(level: Int, method: String, move: MoveTemplate): MoveInfo = MoveInfo(
        level = level,
        name = move.name,
        method = method,
        type = move.elementalType.name,
        category = move.damageCategory,
        power = move.power.toInt(),
        accuracy = move.accuracy.toInt()
    )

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
