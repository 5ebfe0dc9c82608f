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
    enum class Status { SUCCESS, NOT_FOUND, RATE_LIMITED, ERROR }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(requestId)
        buffer.method_10788(speciesId.take(MAX_STR), MAX_STR)
        buffer.method_10804(status.ordinal)
        val capped = detailEntries.take(MAX_ENTRIES)
        buffer.method_10804(capped.size)
        capped.forEach { detail ->
            buffer.method_10788(detail.id.take(MAX_STR), MAX_STR)
            buffer.method_10788(detail.name.take(MAX_STR), MAX_STR)
            buffer.method_10804(detail.nationalDexNumber)
            buffer.method_10788(detail.form.take(MAX_STR), MAX_STR)
            buffer.method_10788(detail.primaryType.take(MAX_TYPE), MAX_TYPE)
            // No second type is sent as an empty string.
            buffer.method_10788(detail.secondaryType?.take(MAX_TYPE) ?: "", MAX_TYPE)
            val labels = detail.labels.take(MAX_LABELS)
            buffer.method_10804(labels.size)
            labels.forEach { buffer.method_10788(it.take(MAX_TYPE), MAX_TYPE) }
        }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("species_detail_response")
        private const val MAX_ENTRIES = 64
        private const val MAX_LABELS = 32
        private const val MAX_STR = 128
        private const val MAX_TYPE = 32

        fun decode(buffer: class_9129): SpeciesDetailResponsePacket {
            val requestId = buffer.method_10792()
            val speciesId = buffer.method_10800(MAX_STR)
            val status = Status.entries.getOrElse(buffer.method_10816()) { Status.ERROR }
            val count = buffer.method_10816().coerceIn(0, MAX_ENTRIES)
            val entries = (0 until count).map {
                PokeInfoDataProvider.SpeciesDetail(
                    id = buffer.method_10800(MAX_STR),
                    name = buffer.method_10800(MAX_STR),
                    nationalDexNumber = buffer.method_10816(),
                    form = buffer.method_10800(MAX_STR),
                    primaryType = buffer.method_10800(MAX_TYPE),
                    secondaryType = buffer.method_10800(MAX_TYPE).takeIf { it.isNotEmpty() },
                    labels = (0 until buffer.method_10816().coerceIn(0, MAX_LABELS)).map { buffer.method_10800(MAX_TYPE) }
                )
            }
            return SpeciesDetailResponsePacket(requestId, speciesId, status, entries)
        }
    }
}
