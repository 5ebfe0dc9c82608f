/*
 * Hands each CallStatePacket's status and the other party's UUID and name to CallState.update, on
 * the client thread through client.execute.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.CallState
import com.selvomex.cobblemon_smartphone.network.packet.CallStatePacket
import net.minecraft.class_310

/** The server's word on the player's call. */
object CallStateHandler : ClientNetworkPacketHandler<CallStatePacket> {
    override fun handle(packet: CallStatePacket, client: class_310) {
        client.execute { CallState.update(packet.status, packet.otherUuid, packet.otherName) }
    }
}
