/*
 * Carries one chunk of a client photo upload: the upload UUID, the chunk index, the total chunk
 * count and a length-prefixed byte array, read back in that order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialPhotoStore
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/** C→S: chunk [index] of [total] of a photo (PNG) the player uploads as [uploadId]. */
class UploadSocialPhotoPacket(
    val uploadId: UUID,
    val index: Int,
    val total: Int,
    val chunk: ByteArray,
) : CobblemonSmartphoneNetworkPacket<UploadSocialPhotoPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(uploadId)
        buffer.method_10804(index)
        buffer.method_10804(total)
        buffer.method_10804(chunk.size)
        buffer.writeBytes(chunk)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("upload_social_photo")

        fun decode(buffer: class_9129): UploadSocialPhotoPacket {
            val uploadId = buffer.method_10790()
            // index and total are passed on as read, with no range check here.
            val index = buffer.method_10816()
            val total = buffer.method_10816()
            // The length is clamped to 0..SocialPhotoStore.CHUNK_SIZE, so the allocated array
            // never exceeds one chunk; a zero length gives an empty array.
            val size = buffer.method_10816().coerceIn(0, SocialPhotoStore.CHUNK_SIZE)
            val chunk = ByteArray(size).also { buffer.readBytes(it) }
            return UploadSocialPhotoPacket(uploadId, index, total, chunk)
        }
    }
}
