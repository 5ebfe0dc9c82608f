/*
 * Asks for one of three profile lists, keyed by a target UUID and a list type. The type travels as
 * its enum ordinal after the UUID, and decode reads both back in that order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

class RequestProfileListPacket(
    val targetUuid: UUID,
    val listType: ListType,
) : CobblemonSmartphoneNetworkPacket<RequestProfileListPacket> {

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(targetUuid)
        buffer.method_10804(listType.ordinal)
    }

    /**
     * The ordinal is the wire form, so reordering or inserting entries changes what values already
     * in use mean.
     */
    enum class ListType {
        FOLLOWERS,
        FOLLOWING,
        DIRECTORY,
        ;

        companion object {
            /**
             * Any out-of-range id, such as 3 or -1, maps to DIRECTORY instead of throwing.
             */
            fun byId(id: Int): ListType = entries.getOrElse(id) { DIRECTORY }
        }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_profile_list")

        fun decode(buffer: class_9129): RequestProfileListPacket =
            RequestProfileListPacket(buffer.method_10790(), ListType.byId(buffer.method_10816()))
    }
}
