/*
 * Sends the smartphone screen's open flag plus horizontal, selfie and photo-mode flags, with
 * encode writing them in the order decode reads them. Only isOpen is required; the other three
 * default to false.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Reports whether the smartphone screen is open, along with its horizontal, selfie and photo-mode states.
 */
class SetSmartphoneOpenStatePacket(val isOpen: Boolean, val isHorizontal: Boolean = false, val isSelfie: Boolean = false, val isPhotoMode: Boolean = false) : CobblemonSmartphoneNetworkPacket<SetSmartphoneOpenStatePacket> {

    override val id: class_2960 get() = ID

    override fun encode(buffer: class_9129) {
        buffer.method_52964(isOpen)
        buffer.method_52964(isHorizontal)
        buffer.method_52964(isSelfie)
        buffer.method_52964(isPhotoMode)
    }

    companion object {
        val ID = smartphoneResource("set_smartphone_open_state")

        fun decode(buffer: class_9129): SetSmartphoneOpenStatePacket {
            // Arguments are evaluated left to right, so once the buffer runs out, that flag and
            // every flag after it decode as false; a buffer carrying only the open flag gives
            // three false view flags.
            return SetSmartphoneOpenStatePacket(
                buffer.readBoolean(),
                if (buffer.isReadable) buffer.readBoolean() else false,
                if (buffer.isReadable) buffer.readBoolean() else false,
                if (buffer.isReadable) buffer.readBoolean() else false
            )
        }
    }
}
