/*
 * Keeps a fixed list with one upgrade, the structure compass, and answers two lookups over it: the
 * upgrades that unlock an app, and a single upgrade by its stored key.
 */
package com.selvomex.cobblemon_smartphone.upgrade

import net.minecraft.class_2561

/** The upgrades an SD card can install, each unlocking an app. */
object SmartphoneUpgradeRegistry {
    private val upgrades = listOf(
        SmartphoneUpgrade(
            nbtKey = "upgrade_structure_compass",
            actionId = "cobblemon_smartphone:structure_compass",
            requiredModId = null,
            displayName = class_2561.method_48321("upgrade.cobblemon_smartphone.upgrade_structure_compass", "Structure Compass"),
            accentColor = 0x81C784
        )
    )

    fun getAppUpgrades(): List<SmartphoneUpgrade> = upgrades.filter { it.actionId != null }

    /**
     * The first match wins, and an unknown key gives null.
     */
    fun getUpgradeByNbtKey(key: String): SmartphoneUpgrade? = upgrades.firstOrNull { it.nbtKey == key }
}
