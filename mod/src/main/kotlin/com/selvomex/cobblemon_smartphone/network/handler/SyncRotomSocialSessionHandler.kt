/*
 * Forwards a server-sent Rotom social session packet to RotomClientManager, queued through
 * client.execute so the session state is updated on the client thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.render.RotomClientManager
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomSocialSessionPacket

import net.minecraft.class_310

object SyncRotomSocialSessionHandler : ClientNetworkPacketHandler<SyncRotomSocialSessionPacket> {
    override fun handle(packet: SyncRotomSocialSessionPacket, client: class_310) {
        client.execute {
            // Each packet field goes to onServerSocialSession as a named argument. This keeps the
            // anchor coordinates, direction components, seed and duration from being swapped if
            // that method's parameter order changes.
            RotomClientManager.onServerSocialSession(
                sessionId = packet.sessionId,
                participants = packet.participants,
                active = packet.active,
                anchorX = packet.anchorX,
                anchorY = packet.anchorY,
                anchorZ = packet.anchorZ,
                dirX = packet.dirX,
                dirZ = packet.dirZ,
                patternSeed = packet.patternSeed,
                durationTicks = packet.durationTicks
            )
        }
    }
}
