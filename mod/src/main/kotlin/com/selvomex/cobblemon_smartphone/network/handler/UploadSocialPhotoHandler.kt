/*
 * Takes one chunk of a photo upload per packet on the server thread. After the feature and
 * rate-limit checks, it passes the chunk to SocialPhotoStore with the uploader's uuid.
 * SocialPhotoUploadedPacket is sent back only when the store returns a photo.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.SocialPhotoUploadedPacket
import com.selvomex.cobblemon_smartphone.network.packet.UploadSocialPhotoPacket
import com.selvomex.cobblemon_smartphone.social.SocialPhotoStore
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Collects the chunks of a photo upload; once it is whole and valid, tells the uploader its id. */
object UploadSocialPhotoHandler : ServerNetworkPacketHandler<UploadSocialPhotoPacket> {
    override fun handle(packet: UploadSocialPhotoPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            // Every chunk packet goes through the limiter, so an upload in N chunks makes N
            // checks.
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.PHOTO_UPLOAD)) return@execute
            val photo = SocialPhotoStore.acceptChunk(
                server, player.method_5667(), packet.uploadId, packet.index, packet.total, packet.chunk
            ) ?: return@execute
            // The uploadId is echoed so the client can match the reply to its upload.
            SocialPhotoUploadedPacket(packet.uploadId, photo).sendToPlayer(player)
        }
    }
}
