/*
 * Draws a fixed-size banner centred at the top of the screen whenever CallState is not idle, and
 * turns the answer and hang-up keys into call action packets for the server. Everything it shows
 * comes from CallState: the status picks the title and the second line, and the call's start time
 * drives the elapsed-time counter. Both key handlers do nothing when there is no other party.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.social.CallState
import com.selvomex.cobblemon_smartphone.network.packet.CallActionPacket
import com.selvomex.cobblemon_smartphone.social.CallStatus
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * The call banner at the top of the HUD (ringing, calling, or talking with the time), and the
 * answer / hang-up keys.
 */
object CallOverlay {
    private const val WIDTH = 160
    private const val HEIGHT = 22

    fun render(g: class_332) {
        if (CallState.isIdle) return
        val client = class_310.method_1551()
        val font = client.field_1772
        // Centres the box horizontally; with a screen width of 400, x is 120.
        val x = (g.method_51421() - WIDTH) / 2
        val y = 6
        g.method_25294(x, y, x + WIDTH, y + HEIGHT, 0xCC101820.toInt())
        g.method_49601(x, y, WIDTH, HEIGHT, 0xFF3A7BD5.toInt())
        val title = when (CallState.status) {
            CallStatus.INCOMING -> class_2561.method_43469("cobblemon_smartphone.call.incoming", CallState.otherName)
            CallStatus.OUTGOING -> class_2561.method_43469("cobblemon_smartphone.call.outgoing", CallState.otherName)
            else -> class_2561.method_43469("cobblemon_smartphone.call.in_call", CallState.otherName)
        }
        g.method_27534(font, title, x + WIDTH / 2, y + 3, 0xFFFFFFFF.toInt())
        // During a call, shows the whole seconds since CallState.since as minutes and zero-padded
        // seconds, so 125 s prints 2:05. Otherwise it shows key hints: outgoing calls get only the
        // hang-up key, incoming calls the general keys text.
        val detail = if (CallState.status == CallStatus.IN_CALL) {
            val seconds = (System.currentTimeMillis() - CallState.since) / 1000
            "%d:%02d".format(seconds / 60, seconds % 60)
        } else class_2561.method_43471(if (CallState.status == CallStatus.OUTGOING) "cobblemon_smartphone.call.hang_up_key" else "cobblemon_smartphone.call.keys").getString()
        g.method_25300(font, detail, x + WIDTH / 2, y + 12, 0xFFB0C4DE.toInt())
    }

    /** Answers a ringing incoming call. */
    fun pressAnswer() {
        // Returns when there is no other party; sends only while the call is ringing in, so the
        // key does nothing for outgoing or running calls.
        val other = CallState.otherUuid ?: return
        if (CallState.status == CallStatus.INCOMING) CallActionPacket(CallActionPacket.Action.ACCEPT, other).sendToServer()
    }

    /** Declines an incoming call, or ends an outgoing or running one. */
    fun pressHangup() {
        val other = CallState.otherUuid ?: return
        // Declining and hanging up are separate actions; an idle state sends nothing.
        when (CallState.status) {
            CallStatus.INCOMING -> CallActionPacket(CallActionPacket.Action.DECLINE, other).sendToServer()
            CallStatus.OUTGOING, CallStatus.IN_CALL -> CallActionPacket(CallActionPacket.Action.HANGUP, other).sendToServer()
            CallStatus.IDLE -> Unit
        }
    }
}
