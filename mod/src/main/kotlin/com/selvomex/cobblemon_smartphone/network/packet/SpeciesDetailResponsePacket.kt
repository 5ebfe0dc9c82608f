/*
 * Answers one species detail request with the request id, the species id, a status and up to four
 * full species records covering stats, abilities, evolutions, moves, breeding and habitat data.
 * encode writes each record field by field and decode reads them back in exactly the same order,
 * so a field added, removed or moved must change both sides together. Every list is cut to its
 * MAX_ constant before its count is written, the count is clamped to the same constant on read,
 * and every string is cut to its length limit first.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** Server to client: the answer to one species detail request, with its requestId and speciesId. */
class SpeciesDetailResponsePacket(
    val requestId: Long,
    val speciesId: String,
    val status: Status,
    val detailEntries: List<PokeInfoDataProvider.SpeciesDetail>
) : CobblemonSmartphoneNetworkPacket<SpeciesDetailResponsePacket> {
    /**
     * Sent as its ordinal, so reordering or inserting constants changes the meaning of values on
     * the wire; decode maps any out-of-range ordinal to ERROR.
     */
    enum class Status { SUCCESS, NOT_FOUND, RATE_LIMITED, ERROR }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(requestId)
        buffer.method_10788(speciesId.take(MAX_STR), MAX_STR)
        buffer.method_10804(status.ordinal)
        // The count written is the capped size, so it always matches the number of records that
        // follow even when more than MAX_ENTRIES were given.
        val capped = detailEntries.take(MAX_ENTRIES)
        buffer.method_10804(capped.size)
        capped.forEach { detail ->
            buffer.method_10788(detail.id.take(MAX_STR), MAX_STR)
            buffer.method_10788(detail.name.take(MAX_STR), MAX_STR)
            buffer.method_10804(detail.nationalDexNumber)
            buffer.method_10788(detail.primaryType.take(MAX_TYPE), MAX_TYPE)
            // No second type is sent as an empty string.
            buffer.method_10788(detail.secondaryType?.take(MAX_TYPE) ?: "", MAX_TYPE)
            buffer.method_52941(detail.height)
            buffer.method_52941(detail.weight)
            // Base stats and EV yield share one fixed layout through writeStats and readStats,
            // written one after the other in this order.
            writeStats(buffer, detail.baseStats)
            writeStats(buffer, detail.evYield)
            // Each nested list is capped first and its capped size written, so the count prefix
            // always equals the number of items that follow.
            val abilities = detail.abilities.take(MAX_ABILITIES)
            buffer.method_10804(abilities.size)
            abilities.forEach { ability ->
                buffer.method_10788(ability.name.take(MAX_STR), MAX_STR)
                buffer.method_52964(ability.hidden)
                buffer.method_10788(ability.descKey.take(MAX_STR), MAX_STR)
            }
            // No pre-evolution is sent as an empty string.
            buffer.method_10788(detail.evolutionFromId?.take(MAX_STR) ?: "", MAX_STR)
            val evolutions = detail.evolutions.take(MAX_EVOLUTIONS)
            buffer.method_10804(evolutions.size)
            evolutions.forEach { evolution ->
                buffer.method_10788(evolution.name.take(MAX_STR), MAX_STR)
                // Requirements go out as their text only and decode wraps each string back in
                // LocalizedText, so nothing else a requirement holds is carried.
                writeStrings(buffer, evolution.requirements.map { it.text }, MAX_REQUIREMENTS, MAX_STR)
            }
            val moves = detail.moves.take(MAX_MOVES)
            buffer.method_10804(moves.size)
            moves.forEach { move ->
                buffer.method_10804(move.level)
                buffer.method_10788(move.name.take(MAX_STR), MAX_STR)
                buffer.method_10788(move.method.take(MAX_TYPE), MAX_TYPE)
                buffer.method_10788(move.type.take(MAX_TYPE), MAX_TYPE)
                buffer.method_10788(move.category.take(MAX_TYPE), MAX_TYPE)
                buffer.method_10804(move.power)
                buffer.method_10804(move.accuracy)
            }
            buffer.method_10804(detail.catchRate)
            buffer.method_10804(detail.baseExperience)
            buffer.method_10788(detail.experienceGroup.take(MAX_TYPE), MAX_TYPE)
            buffer.method_10804(detail.baseFriendship)
            writeStrings(buffer, detail.eggGroups, MAX_EGG_GROUPS, MAX_TYPE)
            buffer.method_10804(detail.eggCycles)
            buffer.method_52941(detail.maleRatio)
            writeStrings(buffer, detail.labels, MAX_LABELS, MAX_TYPE)
            writeStrings(buffer, detail.habitatBiomes, MAX_HABITAT, MAX_STR)
            writeStrings(buffer, detail.habitatBlockTags, MAX_HABITAT, MAX_STR)
            buffer.method_10788(detail.habitatRarity.take(MAX_TYPE), MAX_TYPE)
        }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("species_detail_response")
        // A detail carries up to MAX_MOVES moves, so only a few fit in one packet.
        private const val MAX_ENTRIES = 4
        private const val MAX_LABELS = 32
        private const val MAX_ABILITIES = 8
        private const val MAX_EVOLUTIONS = 16
        private const val MAX_REQUIREMENTS = 8
        private const val MAX_MOVES = 256
        private const val MAX_EGG_GROUPS = 8
        private const val MAX_HABITAT = 64
        /**
         * MAX_STR bounds ids, names and longer text, while MAX_TYPE bounds short fields such as
         * types, move methods and categories, experience group, egg groups, labels and rarity.
         */
        private const val MAX_STR = 128
        private const val MAX_TYPE = 32

        fun decode(buffer: class_9129): SpeciesDetailResponsePacket {
            val requestId = buffer.method_10792()
            val speciesId = buffer.method_10800(MAX_STR)
            // getOrElse turns an unknown ordinal, for example 9, into ERROR rather than throwing
            // an index error.
            val status = Status.entries.getOrElse(buffer.method_10816()) { Status.ERROR }
            // Clamped to 0..MAX_ENTRIES, so a count of -1 reads no records and a count of 50 reads
            // only four.
            val count = buffer.method_10816().coerceIn(0, MAX_ENTRIES)
            val entries = (0 until count).map {
                // Kotlin evaluates named arguments in the order written at the call, not in the
                // constructor's order, so this argument list is the wire order and must mirror
                // encode line for line.
                PokeInfoDataProvider.SpeciesDetail(
                    id = buffer.method_10800(MAX_STR),
                    name = buffer.method_10800(MAX_STR),
                    nationalDexNumber = buffer.method_10816(),
                    primaryType = buffer.method_10800(MAX_TYPE),
                    secondaryType = buffer.method_10800(MAX_TYPE).takeIf { it.isNotEmpty() },
                    height = buffer.readFloat(),
                    weight = buffer.readFloat(),
                    baseStats = readStats(buffer),
                    evYield = readStats(buffer),
                    abilities = (0 until buffer.method_10816().coerceIn(0, MAX_ABILITIES)).map {
                        PokeInfoDataProvider.AbilityInfo(buffer.method_10800(MAX_STR), buffer.readBoolean(), buffer.method_10800(MAX_STR))
                    },
                    evolutionFromId = buffer.method_10800(MAX_STR).takeIf { it.isNotEmpty() },
                    evolutions = (0 until buffer.method_10816().coerceIn(0, MAX_EVOLUTIONS)).map {
                        PokeInfoDataProvider.EvoInfo(
                            buffer.method_10800(MAX_STR),
                            readStrings(buffer, MAX_REQUIREMENTS, MAX_STR).map { PokeInfoDataProvider.LocalizedText(it) }
                        )
                    },
                    moves = (0 until buffer.method_10816().coerceIn(0, MAX_MOVES)).map {
                        // Each inner count is clamped like the outer one, so a count of, say, 1000
                        // moves reads at most MAX_MOVES entries.
                        PokeInfoDataProvider.MoveInfo(
                            level = buffer.method_10816(),
                            name = buffer.method_10800(MAX_STR),
                            method = buffer.method_10800(MAX_TYPE),
                            type = buffer.method_10800(MAX_TYPE),
                            category = buffer.method_10800(MAX_TYPE),
                            power = buffer.method_10816(),
                            accuracy = buffer.method_10816()
                        )
                    },
                    catchRate = buffer.method_10816(),
                    baseExperience = buffer.method_10816(),
                    experienceGroup = buffer.method_10800(MAX_TYPE),
                    baseFriendship = buffer.method_10816(),
                    eggGroups = readStrings(buffer, MAX_EGG_GROUPS, MAX_TYPE),
                    eggCycles = buffer.method_10816(),
                    maleRatio = buffer.readFloat(),
                    labels = readStrings(buffer, MAX_LABELS, MAX_TYPE),
                    habitatBiomes = readStrings(buffer, MAX_HABITAT, MAX_STR),
                    habitatBlockTags = readStrings(buffer, MAX_HABITAT, MAX_STR),
                    habitatRarity = buffer.method_10800(MAX_TYPE)
                )
            }
            return SpeciesDetailResponsePacket(requestId, speciesId, status, entries)
        }

        private fun writeStats(buffer: class_9129, stats: PokeInfoDataProvider.StatsInfo) {
            // Writes every value of stats.toList() in order; readStats reads exactly six back into
            // the StatsInfo constructor, so this list must hold six values in constructor order.
            stats.toList().forEach { buffer.method_10804(it) }
        }

        private fun readStats(buffer: class_9129): PokeInfoDataProvider.StatsInfo = PokeInfoDataProvider.StatsInfo(
            buffer.method_10816(), buffer.method_10816(), buffer.method_10816(),
            buffer.method_10816(), buffer.method_10816(), buffer.method_10816()
        )

        /** At most [maxCount] strings, each cut to [maxLength]. */
        private fun writeStrings(buffer: class_9129, values: List<String>, maxCount: Int, maxLength: Int) {
            // Capping before the count is written keeps the count and the strings in step; for
            // example, 40 labels become a count of 32 followed by 32 strings.
            val capped = values.take(maxCount)
            buffer.method_10804(capped.size)
            capped.forEach { buffer.method_10788(it.take(maxLength), maxLength) }
        }

        /**
         * Clamps the read count to 0..maxCount and reads that many strings with the given length
         * limit; a count of 0 gives an empty list.
         */
        private fun readStrings(buffer: class_9129, maxCount: Int, maxLength: Int): List<String> =
            (0 until buffer.method_10816().coerceIn(0, maxCount)).map { buffer.method_10800(maxLength) }
    }
}
