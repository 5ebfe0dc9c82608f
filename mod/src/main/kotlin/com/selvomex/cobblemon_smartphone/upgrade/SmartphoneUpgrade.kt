package com.selvomex.cobblemon_smartphone.upgrade

import net.minecraft.class_2561

/**
 * An upgrade installed from an SD card: its key on the phone, the app it unlocks (if any), the mod
 * that app needs, its name and the card's tint.
 */
data class SmartphoneUpgrade(
    val nbtKey: String,
    val actionId: String?,
    val requiredModId: String?,
    val displayName: class_2561,
    val accentColor: Int
)
