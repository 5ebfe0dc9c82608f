package com.selvomex.cobblemon_smartphone.ui.datapack

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackScreenDataPacket

/** The client's copy of the server's datapack screens and of the last data sent for each. */
object DatapackScreenClientState {
    private var screens: Map<String, DatapackScreenDefinition> = emptyMap()
    private val data = HashMap<String, SyncDatapackScreenDataPacket>()

    /** Replaces every screen; one that fails to parse is left out. */
    fun setScreens(json: List<Pair<String, String>>) {
        screens = json.mapNotNull { (id, text) ->
            runCatching { id to DatapackScreenDefinition.fromJson(id, text) }
                .onFailure { CobblemonSmartphone.LOGGER.warn("Failed to parse synced smartphone screen '{}': {}", id, it.message) }
                .getOrNull()
        }.toMap()
    }

    fun getScreen(id: String): DatapackScreenDefinition? = screens[id]

    fun setData(snapshot: SyncDatapackScreenDataPacket) {
        data[snapshot.screenId] = snapshot
    }

    fun getData(id: String): SyncDatapackScreenDataPacket? = data[id]

    fun clear() {
        screens = emptyMap()
        data.clear()
    }
}
