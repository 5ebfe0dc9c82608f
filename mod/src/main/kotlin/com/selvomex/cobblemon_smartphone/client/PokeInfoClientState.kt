package com.selvomex.cobblemon_smartphone.client

import com.selvomex.cobblemon_smartphone.network.packet.SpeciesDetailResponsePacket
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesListResponsePacket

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
}
