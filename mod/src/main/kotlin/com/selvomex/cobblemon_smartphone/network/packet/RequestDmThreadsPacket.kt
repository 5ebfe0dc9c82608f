package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** C→S: a page of the player's DM threads, skipping the first [offset] (newest first). */
class RequestDmThreadsPacket(val offset: Int = 0) : CobblemonSmartphoneNetworkPacket<RequestDmThreadsPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10804(offset)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_dm_threads")

        fun decode(buffer: class_9129) = RequestDmThreadsPacket(buffer.method_10816().coerceAtLeast(0))
    }
}
