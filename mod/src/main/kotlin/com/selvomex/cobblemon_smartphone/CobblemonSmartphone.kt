package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.config.SmartphoneConfig
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The mod's common object: its logger and the config in force (the server's own, or on the client
 * the file's with the Rotom fields the server syncs).
 */
object CobblemonSmartphone {
    const val MOD_ID = "cobblemon_smartphone"

    @JvmField
    val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)

    @JvmStatic
    var config: SmartphoneConfig = SmartphoneConfig()
}
