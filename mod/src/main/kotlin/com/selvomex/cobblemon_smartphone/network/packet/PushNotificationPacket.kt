/*
 * Wraps one social notification for delivery and adds no fields of its own. The whole wire format
 * comes from the notification's own encode and decode.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialNotificationView
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class PushNotificationPacket(val notification: SocialNotificationView) : CobblemonSmartphoneNetworkPacket<PushNotificationPacket> {
    override val id: class_2960 = PushNotificationPacket.ID
    override fun encode(buffer: class_9129) { notification.encode(buffer) }
    companion object {
        val ID: class_2960 = smartphoneResource("push_notification")
        /**
         * No count comes before the notification, because the buffer holds exactly one entry.
         */
        fun decode(buffer: class_9129) = PushNotificationPacket(SocialNotificationView.decode(buffer))
    }
}
