package com.selvomex.cobblemon_smartphone.social

import com.cobblemon.mod.common.api.scheduling.afterOnServer
import com.selvomex.cobblemon_smartphone.network.packet.CallStatePacket
import java.util.UUID
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Server side of phone calls between two players: a call rings until the callee accepts or
 * declines it, or for [RING_SECONDS]; either side can hang up. Each change is sent to both clients
 * as their [CallStatePacket]. In memory, on the server thread.
 */
object SocialCallManager {
    private const val RING_SECONDS = 30f

    private class Call(val id: UUID, val caller: UUID, val callerName: String, val callee: UUID, val calleeName: String) {
        var accepted = false
    }

    /** Both participants of a call map to it. */
    private val calls = mutableMapOf<UUID, Call>()

    fun isBusy(uuid: UUID): Boolean = uuid in calls

    /** Rings [callee] from [caller]; false when either is already in a call. */
    fun start(caller: class_3222, callee: class_3222): Boolean {
        if (isBusy(caller.method_5667()) || isBusy(callee.method_5667())) return false
        val call = Call(
            UUID.randomUUID(), caller.method_5667(), caller.method_7334().name, callee.method_5667(), callee.method_7334().name
        )
        calls[call.caller] = call
        calls[call.callee] = call
        CallStatePacket(CallStatus.OUTGOING, call.callee, call.calleeName).sendToPlayer(caller)
        CallStatePacket(CallStatus.INCOMING, call.caller, call.callerName).sendToPlayer(callee)
        val server = caller.field_13995
        afterOnServer(seconds = RING_SECONDS) {
            if (calls[call.caller] === call && !call.accepted) end(server, call)
        }
        return true
    }

    /** The callee picks up the call ringing from [otherUuid]. */
    fun accept(player: class_3222, otherUuid: UUID) {
        val call = calls[player.method_5667()] ?: return
        if (call.callee != player.method_5667() || call.caller != otherUuid || call.accepted) return
        call.accepted = true
        val server = player.field_13995
        server.method_3760().method_14602(call.caller)?.let { CallStatePacket(CallStatus.IN_CALL, call.callee, call.calleeName).sendToPlayer(it) }
        CallStatePacket(CallStatus.IN_CALL, call.caller, call.callerName).sendToPlayer(player)
    }

    /** Declines or hangs up the player's call with [otherUuid]. */
    fun hangUp(player: class_3222, otherUuid: UUID) {
        val call = calls[player.method_5667()] ?: return
        if (call.caller != otherUuid && call.callee != otherUuid) return
        end(player.field_13995, call)
    }

    fun onLogout(player: class_3222) {
        calls[player.method_5667()]?.let { end(player.field_13995, it) }
    }

    private fun end(server: MinecraftServer, call: Call) {
        calls.remove(call.caller)
        calls.remove(call.callee)
        for (uuid in listOf(call.caller, call.callee)) {
            server.method_3760().method_14602(uuid)?.let { CallStatePacket(CallStatus.IDLE, null, "").sendToPlayer(it) }
        }
    }
}
