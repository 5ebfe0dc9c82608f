/*
 * Turns a Pokémon into a detached snapshot and moves that snapshot through two formats.
 * fromPokemon builds it from a live Pokémon, encode and decode carry it over the network, and
 * toNbt and fromNbt store it. Over the wire, optional fields are a presence flag plus the value,
 * and lists are a count plus their items. In NBT, an absent optional is simply an absent key. A
 * new field has to be added to all four converters in matching positions.
 */
package com.selvomex.cobblemon_smartphone.social

import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_9129

/**
 * A snapshot of one Pokémon shown on a post or in a profile's team: species id, aspects, level and
 * the details the attachment box lists. ivs and evs hold six values in the order HP, ATK, DEF, SPA,
 * SPD, SPE (empty when unknown); gender is "MALE" or "FEMALE"; ability and nature are translation
 * keys; types are lower-case type names.
 */
data class PokemonAttachment(
    val species: String,
    val aspects: Set<String>,
    val level: Int,
    val nickname: String? = null,
    val ivs: List<Int> = emptyList(),
    val evs: List<Int> = emptyList(),
    val gender: String? = null,
    val ability: String? = null,
    val nature: String? = null,
    val types: List<String> = emptyList(),
) {
    /** The same layout SocialPostView writes for its attachment, so both read alike. */
    fun encode(buf: class_9129) {
        // Every write below has a read at the same position in decode. Reordering, or adding a
        // write on only one side, shifts every later field.
        buf.method_10814(species)
        // The count comes first, then each aspect. decode reads the count and loops that many
        // times.
        buf.method_10804(aspects.size)
        for (aspect in aspects) buf.method_10814(aspect)
        buf.method_10804(level)
        // Optional strings are a boolean flag followed by the string only when it is non-null,
        // which matches decode's readBoolean checks.
        buf.method_52964(nickname != null); nickname?.let { buf.method_10814(it) }
        // Each stat list carries its own count, so an empty list costs one zero byte and decodes
        // back to empty.
        buf.method_10804(ivs.size); for (v in ivs) buf.method_10804(v)
        buf.method_10804(evs.size); for (v in evs) buf.method_10804(v)
        buf.method_52964(gender != null); gender?.let { buf.method_10814(it) }
        buf.method_52964(ability != null); ability?.let { buf.method_10814(it) }
        buf.method_52964(nature != null); nature?.let { buf.method_10814(it) }
        buf.method_10804(types.size); for (t in types) buf.method_10814(t)
    }

    /**
     * Keys are written only for set optionals and non-empty stat lists. fromNbt turns a missing
     * key back into null or an empty list, so the snapshot round-trips through a save.
     */
    fun toNbt(): class_2487 = class_2487().apply {
        method_10582(SPECIES_KEY, species)
        method_10566(ASPECTS_KEY, class_2499().also { list -> aspects.forEach { list.add(class_2519.method_23256(it)) } })
        method_10569(LEVEL_KEY, level)
        nickname?.let { method_10582(NICKNAME_KEY, it) }
        // An empty stat list writes no key. fromNbt's int-array read gives an empty array for a
        // missing key, which becomes an empty list again.
        if (ivs.isNotEmpty()) method_10539(IVS_KEY, ivs.toIntArray())
        if (evs.isNotEmpty()) method_10539(EVS_KEY, evs.toIntArray())
        gender?.let { method_10582(GENDER_KEY, it) }
        ability?.let { method_10582(ABILITY_KEY, it) }
        nature?.let { method_10582(NATURE_KEY, it) }
        // Aspects and types are always written, even when empty, as lists of NBT string tags.
        method_10566(TYPES_KEY, class_2499().also { list -> types.forEach { list.add(class_2519.method_23256(it)) } })
    }

    companion object {
        private const val SPECIES_KEY = "species"
        private const val ASPECTS_KEY = "aspects"
        private const val LEVEL_KEY = "level"
        private const val NICKNAME_KEY = "nickname"
        private const val IVS_KEY = "ivs"
        private const val EVS_KEY = "evs"
        private const val GENDER_KEY = "gender"
        private const val ABILITY_KEY = "ability"
        private const val NATURE_KEY = "nature"
        private const val TYPES_KEY = "types"

        /** Stat order of [ivs] and [evs]. */
        private val STAT_ORDER = listOf(
            Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED
        )

        /** The host's Pokémon as an attachment; a genderless one has no gender. */
        fun fromPokemon(p: Pokemon): PokemonAttachment {
            // The nature's id is split into namespace and path to build a translation key. For
            // example, an id cobblemon:adamant gives cobblemon.nature.adamant.
            val natureId = p.nature.name
            // IVs and EVs follow STAT_ORDER, so index 0 is HP and index 5 is Speed. Genderless
            // Pokémon get a null gender, and types are mapped to their names.
            return PokemonAttachment(
                species = p.species.resourceIdentifier.toString(),
                aspects = p.aspects.toSet(),
                level = p.level,
                nickname = p.nickname?.string,
                ivs = STAT_ORDER.map { p.ivs.getOrDefault(it) },
                evs = STAT_ORDER.map { p.evs.getOrDefault(it) },
                gender = p.gender.takeIf { it != Gender.GENDERLESS }?.name,
                ability = p.ability?.displayName,
                nature = "${natureId.method_12836()}.nature.${natureId.method_12832()}",
                types = p.types.map { it.name },
            )
        }

        /** Null when the tag names no species. */
        fun fromNbt(tag: class_2487): PokemonAttachment? {
            // A missing key reads as an empty string, so both absent and blank species give null.
            val species = tag.method_10558(SPECIES_KEY)
            if (species.isBlank()) return null
            // List type 8 selects string entries, and a list stored with another element type
            // reads as empty. A missing level reads as 0.
            return PokemonAttachment(
                species = species,
                aspects = tag.method_10554(ASPECTS_KEY, 8).map { it.method_10714() }.toSet(),
                level = tag.method_10550(LEVEL_KEY),
                nickname = if (tag.method_10545(NICKNAME_KEY)) tag.method_10558(NICKNAME_KEY) else null,
                ivs = tag.method_10561(IVS_KEY).toList(),
                evs = tag.method_10561(EVS_KEY).toList(),
                gender = if (tag.method_10545(GENDER_KEY)) tag.method_10558(GENDER_KEY) else null,
                ability = if (tag.method_10545(ABILITY_KEY)) tag.method_10558(ABILITY_KEY) else null,
                nature = if (tag.method_10545(NATURE_KEY)) tag.method_10558(NATURE_KEY) else null,
                types = tag.method_10554(TYPES_KEY, 8).map { it.method_10714() },
            )
        }

        /**
         * Mirrors encode: each list length is read before its items, and each optional flag before
         * its string.
         */
        fun decode(buf: class_9129): PokemonAttachment {
            val species = buf.method_19772()
            // Duplicate aspects collapse into the set, which matches the Set the encoder started
            // from.
            val aspects = (0 until buf.method_10816()).map { buf.method_19772() }.toSet()
            val level = buf.method_10816()
            val nickname = if (buf.readBoolean()) buf.method_19772() else null
            val ivs = (0 until buf.method_10816()).map { buf.method_10816() }
            val evs = (0 until buf.method_10816()).map { buf.method_10816() }
            val gender = if (buf.readBoolean()) buf.method_19772() else null
            val ability = if (buf.readBoolean()) buf.method_19772() else null
            val nature = if (buf.readBoolean()) buf.method_19772() else null
            val types = (0 until buf.method_10816()).map { buf.method_19772() }
            return PokemonAttachment(species, aspects, level, nickname, ivs, evs, gender, ability, nature, types)
        }
    }
}
