/*
 * Stores one page of a DM thread in SocialDmCache on the client's main thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.network.packet.ThreadPagePacket
import net.minecraft.class_310

/** A page of one DM thread goes into the DM cache. */
object ThreadPageHandler : ClientNetworkPacketHandler<ThreadPagePacket> {
    override fun handle(packet: ThreadPagePacket, client: class_310) {
        // The append and hasMore flags from the server are passed on unchanged, together with the
        // other player's uuid and display name.
        client.execute { SocialDmCache.acceptThreadPage(packet.otherUuid, packet.displayName, packet.messages, packet.hasMore, packet.append) }
    }
}
