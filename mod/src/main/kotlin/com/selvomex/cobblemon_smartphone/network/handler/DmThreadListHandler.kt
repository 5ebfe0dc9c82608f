package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.network.packet.DmThreadListPacket
import net.minecraft.class_310

/** A page of the player's DM threads goes into the DM cache. */
object DmThreadListHandler : ClientNetworkPacketHandler<DmThreadListPacket> {
    override fun handle(packet: DmThreadListPacket, client: class_310) {
        client.execute { SocialDmCache.acceptThreadList(packet.threads, packet.hasMore, packet.append) }
    }
}
