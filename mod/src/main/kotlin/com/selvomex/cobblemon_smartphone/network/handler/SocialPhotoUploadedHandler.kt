package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.network.packet.SocialPhotoUploadedPacket
import net.minecraft.class_310

/** The server stored the player's photo: the composer comes back with it attached. */
object SocialPhotoUploadedHandler : ClientNetworkPacketHandler<SocialPhotoUploadedPacket> {
    override fun handle(packet: SocialPhotoUploadedPacket, client: class_310) {
        client.execute { SocialPhotoClient.onUploaded(packet.uploadId, packet.photo) }
    }
}
