/*
 * Sends a list of social notifications as a count followed by each notification's own encoding.
 * Decode reads the count first and then decodes that many entries in order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialNotificationView
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class NotificationListPacket(val notifications: List<SocialNotificationView>) : CobblemonSmartphoneNetworkPacket<NotificationListPacket> {
    override val id: class_2960 = NotificationListPacket.ID
    override fun encode(buffer: class_9129) {
        buffer.method_10804(notifications.size)
        notifications.forEach { it.encode(buffer) }
    }
    companion object {
        val ID: class_2960 = smartphoneResource("notification_list")
        fun decode(buffer: class_9129): NotificationListPacket {
            val count = buffer.method_10816()
            // Each map step consumes one notification from the buffer, so the list keeps its
            // written order.
            return NotificationListPacket((0 until count).map { SocialNotificationView.decode(buffer) })
        }
    }
}
