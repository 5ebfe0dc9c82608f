package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialProfileCache
import com.selvomex.cobblemon_smartphone.network.packet.ProfileListResponsePacket
import net.minecraft.class_310

/** Server returned a trainer list for a profile. Cache it keyed by the target UUID. */
object ProfileListResponseHandler : ClientNetworkPacketHandler<ProfileListResponsePacket> {
    override fun handle(packet: ProfileListResponsePacket, client: class_310) {
        client.execute {
            // Stored per target UUID and list type. The update runs inside execute, like the other
            // response handlers.
            SocialProfileCache.acceptList(packet.targetUuid, packet.listType, packet.trainers)
        }
    }
}
