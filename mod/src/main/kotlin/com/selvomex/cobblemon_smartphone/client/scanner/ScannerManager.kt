package com.selvomex.cobblemon_smartphone.client.scanner

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.client.SmartphoneClientItemHandler
import com.selvomex.cobblemon_smartphone.util.RotomScannerHelper
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_310

/**
 * The phone's scanner mode: the phone held sideways and aimed at Pokémon. While it is in use the
 * player counts as having the phone open and horizontal, for the Rotom companion here and for
 * other players. Pressing the scanner key again leaves it; aimed at a Pokémon within the scan
 * radius, that press also tells the Rotom to scan that one first.
 */
object ScannerManager {
    private var inUse = false

    fun isInUse(): Boolean = inUse

    /** The scanner key: enter scanner mode, or leave it (locking the aimed Pokémon as Rotom's next scan). */
    fun toggle() {
        if (inUse) {
            lockAimedPokemon()
            deactivate()
        } else {
            activate()
        }
    }

    /** Needs the scanner enabled by the server and a phone on the player. */
    private fun activate() {
        val player = class_310.method_1551().field_1724 ?: return
        if (!RotomScannerClientState.clientConfig.enableScanner) return
        SmartphoneHelper.getSmartphone(player) ?: return
        inUse = true
        player.method_5783(CobblemonSounds.POKEDEX_OPEN, 0.5f, 1.0f)
    }

    fun deactivate() {
        if (!inUse) return
        inUse = false
        class_310.method_1551().field_1724?.method_5783(CobblemonSounds.POKEDEX_CLOSE, 0.5f, 1.0f)
    }

    private fun lockAimedPokemon() {
        val player = class_310.method_1551().field_1724 ?: return
        if (!SmartphoneClientItemHandler.isClientManualScanEnabled()) return
        if (SmartphoneHelper.getEquippedRotomPhone(player) == null) return
        val target = RotomScannerHelper.findTargetedPokemon(player, SmartphoneClientItemHandler.getClientScanRadius()) ?: return
        SmartphoneClientItemHandler.sendScanPriorityPacket(target.method_5628())
    }
}
