/*
 * Carries one notification id as a network packet; encode writes it as the only value and decode
 * reads it back into a new instance.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class MarkNotificationReadPacket(
    val notificationId: Long
) : CobblemonSmartphoneNetworkPacket<MarkNotificationReadPacket> {
    override val id = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(notificationId)
    }

    companion object {
        /**
         * Every instance returns this shared ID from its id override, so the packet type is told
         * apart by ID and not by its data.
         */
        val ID: class_2960 = smartphoneResource("mark_notification_read")

        fun decode(buffer: class_9129): MarkNotificationReadPacket {
            return MarkNotificationReadPacket(buffer.method_10792())
        }
    }
}
