/*
 * Restores the social notification settings the server saved, on the client's main thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialMute
import com.selvomex.cobblemon_smartphone.network.packet.SyncSocialMutePacket
import net.minecraft.class_310

/** The saved notification settings, sent on join. */
object SyncSocialMuteHandler : ClientNetworkPacketHandler<SyncSocialMutePacket> {
    override fun handle(packet: SyncSocialMutePacket, client: class_310) {
        // A plain assignment: the packet's prefs replace whatever the client held, with no merge.
        client.execute { SocialMute.prefs = packet.prefs }
    }
}
