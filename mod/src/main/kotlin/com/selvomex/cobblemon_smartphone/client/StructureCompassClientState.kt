package com.selvomex.cobblemon_smartphone.client

import com.selvomex.cobblemon_smartphone.network.packet.RequestStructureSearchPacket
import com.selvomex.cobblemon_smartphone.network.packet.StructureSearchResultPacket
import com.selvomex.cobblemon_smartphone.util.StructureDataProvider
import net.minecraft.class_2338

/**
 * The structure compass on the client: the structures the server offers, the search waiting for
 * its answer, and the structure found, which the HUD compass points at until the player stops it.
 */
object StructureCompassClientState {
    /** A search the server has not answered by then counts as failed. */
    private const val SEARCH_TIMEOUT_MS = 30_000L

    private var structures: List<StructureDataProvider.StructureInfo> = emptyList()
    private var lastRequestId = 0L
    private var pendingRequestId = -1L
    private var pendingSince = 0L
    private var pendingStructureId: String? = null

    var lastStatus: StructureSearchResultPacket.Status? = null
        private set
    var targetStructureId: String? = null
        private set
    var targetPos: class_2338? = null
        private set
    var targetDimension: String? = null
        private set

    val searching: Boolean get() = pendingRequestId >= 0

    fun getStructures(): List<StructureDataProvider.StructureInfo> = structures

    fun setStructures(list: List<StructureDataProvider.StructureInfo>) {
        structures = list
    }

    /** Takes [list] as if the server had sent it (screenshot dev tool). */
    fun injectMockStructures(list: List<StructureDataProvider.StructureInfo>) = setStructures(list)

    fun search(structureId: String) {
        pendingRequestId = ++lastRequestId
        pendingSince = System.currentTimeMillis()
        pendingStructureId = structureId
        lastStatus = null
        RequestStructureSearchPacket(pendingRequestId, structureId).sendToServer()
    }

    /** Takes the answer to the search waiting for one; a found structure becomes the target. */
    fun acceptResult(result: StructureSearchResultPacket) {
        if (result.requestId != pendingRequestId) return
        pendingRequestId = -1L
        lastStatus = result.status
        if (result.status == StructureSearchResultPacket.Status.FOUND && result.pos != null) {
            targetStructureId = pendingStructureId
            targetPos = result.pos
            targetDimension = result.dimensionId
        }
    }

    fun stopTracking() {
        targetStructureId = null
        targetPos = null
        targetDimension = null
    }

    fun tick() {
        if (searching && System.currentTimeMillis() - pendingSince >= SEARCH_TIMEOUT_MS) {
            pendingRequestId = -1L
            lastStatus = StructureSearchResultPacket.Status.ERROR
        }
    }

    fun reset() {
        structures = emptyList()
        pendingRequestId = -1L
        pendingStructureId = null
        lastStatus = null
        stopTracking()
    }
}
