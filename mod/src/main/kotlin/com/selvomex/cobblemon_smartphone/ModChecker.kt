package com.selvomex.cobblemon_smartphone

import net.fabricmc.loader.api.FabricLoader

/** Whether another mod is loaded. */
object ModChecker {
    fun isModLoaded(modId: String): Boolean = FabricLoader.getInstance().isModLoaded(modId)
}
