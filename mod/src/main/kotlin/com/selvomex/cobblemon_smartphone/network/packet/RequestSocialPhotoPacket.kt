/*
 * Carries one UUID from client to server: encode writes photoId with method_10797 and decode reads
 * it back with method_10790, the same pair used for every UUID in these packets.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/** C→S: the player wants to see the photo [photoId]. */
class RequestSocialPhotoPacket(val photoId: UUID) : CobblemonSmartphoneNetworkPacket<RequestSocialPhotoPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(photoId)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_social_photo")

        fun decode(buffer: class_9129) = RequestSocialPhotoPacket(buffer.method_10790())
    }
}
