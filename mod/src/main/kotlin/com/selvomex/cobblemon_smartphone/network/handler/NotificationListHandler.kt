/*
 * On the client thread, only the notification list is passed to
 * SocialNotificationCache.acceptList. Unlike the feed and DM thread handlers, there is no paging
 * or append flag.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.network.packet.NotificationListPacket
import net.minecraft.class_310

/** The player's notifications replace the cached list. */
object NotificationListHandler : ClientNetworkPacketHandler<NotificationListPacket> {
    override fun handle(packet: NotificationListPacket, client: class_310) {
        client.execute { SocialNotificationCache.acceptList(packet.notifications) }
    }
}
