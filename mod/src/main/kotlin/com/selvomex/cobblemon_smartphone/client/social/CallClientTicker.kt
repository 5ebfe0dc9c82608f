package com.selvomex.cobblemon_smartphone.client.social

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.social.CallStatus
import net.minecraft.class_310

/**
 * Per-tick upkeep of the call state: an incoming call rings every two seconds (when sounds and
 * calls are allowed), and a call left ringing past the server's timeout is dropped locally.
 */
object CallClientTicker {
    private const val RING_INTERVAL_TICKS = 40
    /** A little over the server's 30 s ring, so the server's own answer normally comes first. */
    private const val RING_TIMEOUT_MILLIS = 35_000L

    private var ticks = 0

    fun tick() {
        val ringing = CallState.status == CallStatus.INCOMING || CallState.status == CallStatus.OUTGOING
        if (!ringing) {
            ticks = 0
            return
        }
        if (System.currentTimeMillis() - CallState.since > RING_TIMEOUT_MILLIS) {
            CallState.clear()
            return
        }
        val prefs = SocialMute.prefs
        if (CallState.status == CallStatus.INCOMING && ticks % RING_INTERVAL_TICKS == 0 && prefs.allowsSound() && prefs.calls) {
            class_310.method_1551().field_1724?.method_5783(CobblemonSounds.POKEDEX_OPEN, 0.6f, 1.0f)
        }
        ticks++
    }
}
