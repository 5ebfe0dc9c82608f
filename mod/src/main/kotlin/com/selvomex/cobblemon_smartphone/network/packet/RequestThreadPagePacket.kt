/*
 * Writes the other player's UUID and then the beforeId long, and decode reads them back in that
 * order; the default beforeId of 0 asks for the newest page.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/** C→S: a page of the thread with [otherUuid]; [beforeId] 0 asks for the newest messages. */
class RequestThreadPagePacket(val otherUuid: UUID, val beforeId: Long = 0L) : CobblemonSmartphoneNetworkPacket<RequestThreadPagePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(otherUuid)
        buffer.method_10791(beforeId)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_thread_page")

        /**
         * Reads the UUID before the long; changing this order without changing encode would
         * misread both fields.
         */
        fun decode(buffer: class_9129) = RequestThreadPagePacket(buffer.method_10790(), buffer.method_10792())
    }
}
