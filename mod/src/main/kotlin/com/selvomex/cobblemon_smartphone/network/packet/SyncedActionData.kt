/*
 * Plain value holder for one action's id, textures and optional requirements, with no cooldown by
 * default.
 */
package com.selvomex.cobblemon_smartphone.network.packet

data class SyncedActionData(
    val id: String,
    val texture: String,
    val hoverTexture: String,
    val requireUpgrade: String? = null,
    val requireMod: String? = null,
    val cooldownSeconds: Int = 0,
    val patchouliBook: String? = null,
    val openScreen: String? = null
)
