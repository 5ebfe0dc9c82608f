/*
 * Passes a photo's id and image bytes from the server to SocialPhotoClient on the client's main
 * thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.network.packet.SocialPhotoDataPacket
import net.minecraft.class_310

/** A post's photo from the server becomes a texture. */
object SocialPhotoDataHandler : ClientNetworkPacketHandler<SocialPhotoDataPacket> {
    override fun handle(packet: SocialPhotoDataPacket, client: class_310) {
        // The bytes can be empty when the server had no photo for that id.
        client.execute { SocialPhotoClient.accept(packet.photoId, packet.png) }
    }
}
