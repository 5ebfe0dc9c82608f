/*
 * Sends a photo's UUID followed by a length-prefixed byte array; an empty array, written as a zero
 * length with no bytes after it, tells the client the server has no such photo.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialPhotoStore
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/** S→C: the PNG of photo [photoId]; empty when the server has no such photo. */
class SocialPhotoDataPacket(val photoId: UUID, val png: ByteArray) : CobblemonSmartphoneNetworkPacket<SocialPhotoDataPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(photoId)
        buffer.method_10804(png.size)
        buffer.writeBytes(png)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("social_photo_data")

        fun decode(buffer: class_9129): SocialPhotoDataPacket {
            val id = buffer.method_10790()
            // The length is clamped to 0..SocialPhotoStore.MAX_BYTES before allocating, so a
            // negative or huge prefix never allocates more than the store's limit.
            val size = buffer.method_10816().coerceIn(0, SocialPhotoStore.MAX_BYTES)
            return SocialPhotoDataPacket(id, ByteArray(size).also { buffer.readBytes(it) })
        }
    }
}
