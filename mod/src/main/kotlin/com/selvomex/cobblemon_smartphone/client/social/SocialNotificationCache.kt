/*
 * Keeps the player's notifications in one client-side list. refresh marks the cache as loading and
 * asks the server, and acceptList replaces the whole list and ends loading. push adds single
 * notifications between lists. markRead and markAllRead change the local copy first and then tell
 * the server. The unread count is always derived from the list.
 */
package com.selvomex.cobblemon_smartphone.client.social

import com.selvomex.cobblemon_smartphone.network.handler.MarkNotificationReadHandler
import com.selvomex.cobblemon_smartphone.network.packet.MarkNotificationReadPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestNotificationsPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialNotificationView

/** The player's notifications, newest first: the list the server sent plus the pushes since. */
object SocialNotificationCache {
    private val notifications = mutableListOf<SocialNotificationView>()

    var loading: Boolean = false
        private set

    /**
     * Counted by scanning the list on each read, so it follows every push, read mark and
     * replacement without a separate counter.
     */
    val unreadCount: Int get() = notifications.count { !it.read }

    fun notifications(): List<SocialNotificationView> = notifications.toList()

    fun refresh() {
        loading = true
        RequestNotificationsPacket().sendToServer()
    }

    fun acceptList(list: List<SocialNotificationView>) {
        notifications.clear()
        notifications.addAll(list)
        loading = false
    }

    /** A new notification goes on top, unread. */
    fun push(n: SocialNotificationView) {
        // Drops any copy with the same id first, so a notification that is pushed again moves to
        // the top and is not listed twice.
        notifications.removeAll { it.id == n.id }
        notifications.add(0, n.copy(read = false))
        // Trims from the end, which holds the oldest, until the list is within the cap. With the
        // cap already reached, one push adds one and removes the last.
        while (notifications.size > SocialData.MAX_NOTIFICATIONS_PER_PLAYER) notifications.removeAt(notifications.lastIndex)
    }

    fun markRead(id: Long) {
        val index = notifications.indexOfFirst { it.id == id }
        // An unknown id or one already read sends nothing, so repeated clicks do not resend the
        // packet.
        if (index < 0 || notifications[index].read) return
        notifications[index] = notifications[index].copy(read = true)
        MarkNotificationReadPacket(id).sendToServer()
    }

    fun markAllRead() {
        // Sends nothing when nothing is unread. Otherwise it sends MarkNotificationReadHandler.ALL
        // in place of a single id.
        if (unreadCount == 0) return
        notifications.replaceAll { it.copy(read = true) }
        MarkNotificationReadPacket(MarkNotificationReadHandler.ALL).sendToServer()
    }

    fun clear() {
        notifications.clear()
        loading = false
    }
}
