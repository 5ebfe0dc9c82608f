package com.selvomex.cobblemon_smartphone.client

import com.selvomex.cobblemon_smartphone.network.packet.SpeciesDetailResponsePacket
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesListResponsePacket
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider

/**
 * The PokeInfo requests the client waits on, by requestId, and their answers until a screen takes
 * them. An answer to a request nobody waits on (cancelled, or from an earlier screen) is dropped.
 */
object PokeInfoClientState {
    private var lastRequestId = 0L
    private val pendingLists = HashSet<Long>()
    private val listResponses = HashMap<Long, SpeciesListResponsePacket>()
    private val pendingDetails = HashSet<Long>()
    private val detailResponses = HashMap<Long, SpeciesDetailResponsePacket>()

    fun nextRequestId(): Long = ++lastRequestId

    fun beginListRequest(requestId: Long) {
        pendingLists += requestId
    }

    fun cancelListRequest(requestId: Long) {
        pendingLists -= requestId
        listResponses -= requestId
    }

    fun acceptListResponse(response: SpeciesListResponsePacket) {
        if (response.requestId in pendingLists) listResponses[response.requestId] = response
    }

    /** The answer to [requestId] once it came, handed out once. */
    fun consumeListResponse(requestId: Long): SpeciesListResponsePacket? =
        listResponses.remove(requestId)?.also { pendingLists -= requestId }

    fun beginDetailRequest(requestId: Long) {
        pendingDetails += requestId
    }

    fun cancelDetailRequest(requestId: Long) {
        pendingDetails -= requestId
        detailResponses -= requestId
    }

    fun acceptDetailResponse(response: SpeciesDetailResponsePacket) {
        if (response.requestId in pendingDetails) detailResponses[response.requestId] = response
    }

    fun consumeDetailResponse(requestId: Long): SpeciesDetailResponsePacket? =
        detailResponses.remove(requestId)?.also { pendingDetails -= requestId }

    /** Answers every list request waiting with [species], as the server would (screenshot dev tool). */
    fun injectMockList(species: List<PokeInfoDataProvider.SpeciesInfo>) {
        pendingLists.forEach { acceptListResponse(SpeciesListResponsePacket(it, SpeciesListResponsePacket.Status.SUCCESS, species)) }
    }

    /** Answers every detail request waiting with [details], as the server would (screenshot dev tool). */
    fun injectMockDetail(details: List<PokeInfoDataProvider.SpeciesDetail>) {
        val status = if (details.isEmpty()) SpeciesDetailResponsePacket.Status.NOT_FOUND else SpeciesDetailResponsePacket.Status.SUCCESS
        pendingDetails.forEach { acceptDetailResponse(SpeciesDetailResponsePacket(it, details.firstOrNull()?.id ?: "", status, details)) }
    }
}
