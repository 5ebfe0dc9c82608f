/*
 * Tells the client which stored photo an upload became: the upload UUID, then the photo's UUID,
 * width and height, which decode reads back in that order into a SocialPhotoRef.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialPhotoRef
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/** S→C: the player's upload [uploadId] is stored as [photo], ready to attach to a post. */
class SocialPhotoUploadedPacket(val uploadId: UUID, val photo: SocialPhotoRef) : CobblemonSmartphoneNetworkPacket<SocialPhotoUploadedPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(uploadId)
        buffer.method_10797(photo.id)
        buffer.method_10804(photo.width)
        buffer.method_10804(photo.height)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("social_photo_uploaded")

        /**
         * Kotlin evaluates arguments left to right, so the upload UUID is read before the nested
         * SocialPhotoRef reads its id, width and height, matching the order encode writes them.
         */
        fun decode(buffer: class_9129) = SocialPhotoUploadedPacket(
            buffer.method_10790(), SocialPhotoRef(buffer.method_10790(), buffer.method_10816(), buffer.method_10816())
        )
    }
}
