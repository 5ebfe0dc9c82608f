/*
 * Answers a client's request for one social photo. On the server thread it checks that the social
 * feature is on and that the player is within the photo request limit, then sends back the stored
 * bytes under the same photo id.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.RequestSocialPhotoPacket
import com.selvomex.cobblemon_smartphone.network.packet.SocialPhotoDataPacket
import com.selvomex.cobblemon_smartphone.social.SocialPhotoStore
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Sends a stored photo to the player who asked for it (empty when there is none). */
object RequestSocialPhotoHandler : ServerNetworkPacketHandler<RequestSocialPhotoPacket> {
    override fun handle(packet: RequestSocialPhotoPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.PHOTO_REQUEST)) return@execute
            // A missing photo still gets an answer, with zero bytes, so every request that passes
            // both checks hears back.
            SocialPhotoDataPacket(packet.photoId, SocialPhotoStore.load(server, packet.photoId) ?: ByteArray(0)).sendToPlayer(player)
        }
    }
}
