/*
 * Answers a species list request with the request id, the status as its ordinal, and then up to
 * 4096 records of id, name, dex number and one or two types. encode caps the list and writes the
 * capped count, while decode clamps the count to the same limit and reads the fields in the same
 * order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** Server to client: the species list for one request, at most 4096 species. */
class SpeciesListResponsePacket(
    val requestId: Long,
    val status: Status,
    val species: List<PokeInfoDataProvider.SpeciesInfo>
) : CobblemonSmartphoneNetworkPacket<SpeciesListResponsePacket> {
    /**
     * Travels as its ordinal, so constant order is part of the wire format; an unknown ordinal
     * decodes to ERROR.
     */
    enum class Status { SUCCESS, RATE_LIMITED, ERROR }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(requestId)
        buffer.method_10804(status.ordinal)
        val capped = species.take(MAX_SPECIES)
        buffer.method_10804(capped.size)
        capped.forEach { info ->
            buffer.method_10788(info.speciesId.take(MAX_STR), MAX_STR)
            buffer.method_10788(info.name.take(MAX_STR), MAX_STR)
            buffer.method_10804(info.dexNumber)
            buffer.method_10788(info.primaryType.take(MAX_TYPE), MAX_TYPE)
            // No second type is sent as an empty string.
            buffer.method_10788(info.secondaryType?.take(MAX_TYPE) ?: "", MAX_TYPE)
        }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("species_list_response")
        private const val MAX_SPECIES = 4096
        private const val MAX_STR = 128
        private const val MAX_TYPE = 32

        fun decode(buffer: class_9129): SpeciesListResponsePacket {
            val requestId = buffer.method_10792()
            val status = Status.entries.getOrElse(buffer.method_10816()) { Status.ERROR }
            // Clamped to 0..MAX_SPECIES, so a count of 5000 builds at most 4096 entries.
            val count = buffer.method_10816().coerceIn(0, MAX_SPECIES)
            val species = (0 until count).map {
                // secondaryType comes back as null whenever an empty string was written, which is
                // how encode marks a species with one type.
                PokeInfoDataProvider.SpeciesInfo(
                    speciesId = buffer.method_10800(MAX_STR),
                    name = buffer.method_10800(MAX_STR),
                    dexNumber = buffer.method_10816(),
                    primaryType = buffer.method_10800(MAX_TYPE),
                    secondaryType = buffer.method_10800(MAX_TYPE).takeIf { it.isNotEmpty() }
                )
            }
            return SpeciesListResponsePacket(requestId, status, species)
        }
    }
}
