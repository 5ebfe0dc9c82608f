package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialClientSession
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.network.packet.SocialCapabilitiesPacket
import net.minecraft.class_310

/**
 * What the server allows in the social app, sent on join. The alerts and DM threads kept while
 * the player was away are fetched then, so the badges show them.
 */
object SocialCapabilitiesHandler : ClientNetworkPacketHandler<SocialCapabilitiesPacket> {
    override fun handle(packet: SocialCapabilitiesPacket, client: class_310) {
        client.execute {
            SocialClientSession.capabilities = packet.capabilities
            SocialNotificationCache.refresh()
            SocialDmCache.refreshThreads()
        }
    }
}
