/*
 * Tells the receiver whether a player's smartphone is open, with horizontal, selfie and photo-mode
 * flags that default to false. The player UUID and the open flag are always written and read
 * first, and the three display flags follow in a fixed order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

class SyncSmartphoneOpenStatePacket(
    val playerUuid: UUID,
    val isOpen: Boolean,
    val isHorizontal: Boolean = false,
    val isSelfie: Boolean = false,
    val isPhotoMode: Boolean = false
) : CobblemonSmartphoneNetworkPacket<SyncSmartphoneOpenStatePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(playerUuid)
        buffer.method_52964(isOpen)
        buffer.method_52964(isHorizontal)
        buffer.method_52964(isSelfie)
        buffer.method_52964(isPhotoMode)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_smartphone_open_state")

        fun decode(buffer: class_9129): SyncSmartphoneOpenStatePacket {
            val uuid = buffer.method_10790()
            val open = buffer.readBoolean()
            // Trailing flags are optional and default to false when absent
            val horizontal = if (buffer.isReadable) buffer.readBoolean() else false
            // Each flag is checked on its own, so a buffer that ends after the horizontal flag
            // still yields that flag, with selfie and photo left false.
            val selfie = if (buffer.isReadable) buffer.readBoolean() else false
            val photo = if (buffer.isReadable) buffer.readBoolean() else false
            return SyncSmartphoneOpenStatePacket(uuid, open, horizontal, selfie, photo)
        }
    }
}
