package com.selvomex.cobblemon_smartphone.client.social

import com.selvomex.cobblemon_smartphone.network.packet.RequestDmThreadsPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestThreadPagePacket
import com.selvomex.cobblemon_smartphone.social.DmMessage
import com.selvomex.cobblemon_smartphone.social.DmThreadSummary
import java.util.UUID

/**
 * The player's direct messages: the thread list (latest first), the loaded messages of each
 * opened thread (oldest first), which thread is on screen, and the unread total for badges.
 */
object SocialDmCache {
    /** Unread messages over all threads; shown as the DM badge. */
    var unreadTotal: Int = 0

    /** A thread-list page was asked for and has not arrived yet. */
    var loading: Boolean = false
        private set

    private val threads = mutableListOf<DmThreadSummary>()
    private var hasMoreThreads = false

    private val messages = mutableMapOf<UUID, MutableList<DmMessage>>()
    private val hasOlder = mutableMapOf<UUID, Boolean>()
    private val names = mutableMapOf<UUID, String>()
    private val loadingThreads = mutableSetOf<UUID>()

    /** The thread shown on screen, if any. */
    var openThread: UUID? = null
        private set

    fun threads(): List<DmThreadSummary> = threads.toList()

    fun refreshThreads() {
        loading = true
        RequestDmThreadsPacket(0).sendToServer()
    }

    fun loadMoreThreads() {
        if (!hasMoreThreads || loading) return
        loading = true
        RequestDmThreadsPacket(threads.size).sendToServer()
    }

    /** A thread-list page: the first replaces the list and the unread total, a later one extends them. */
    fun acceptThreadList(list: List<DmThreadSummary>, hasMore: Boolean, append: Boolean) {
        if (!append) {
            threads.clear()
            unreadTotal = 0
        }
        val known = threads.mapTo(mutableSetOf()) { it.otherUuid }
        val fresh = list.filter { it.otherUuid !in known }
        threads.addAll(fresh)
        unreadTotal += fresh.sumOf { it.unreadCount }
        hasMoreThreads = hasMore
        loading = false
    }

    /** Puts the thread on screen and asks for its newest messages (which also reads it). */
    fun openThread(otherUuid: UUID) {
        openThread = otherUuid
        loadingThreads.add(otherUuid)
        RequestThreadPagePacket(otherUuid, 0L).sendToServer()
    }

    fun closeThread(otherUuid: UUID) {
        if (openThread == otherUuid) openThread = null
    }

    /** Asks for the messages before the oldest loaded one. */
    fun loadOlder(otherUuid: UUID) {
        if (hasOlder[otherUuid] != true || otherUuid in loadingThreads) return
        val oldest = messages[otherUuid]?.firstOrNull() ?: return
        loadingThreads.add(otherUuid)
        RequestThreadPagePacket(otherUuid, oldest.id).sendToServer()
    }

    fun messagesFor(otherUuid: UUID): List<DmMessage> = messages[otherUuid].orEmpty()

    fun hasOlderMessages(otherUuid: UUID): Boolean = hasOlder[otherUuid] == true

    fun isThreadLoading(otherUuid: UUID): Boolean = otherUuid in loadingThreads

    fun nameOf(otherUuid: UUID): String? = names[otherUuid]

    /**
     * A page of a thread: the newest page replaces the loaded messages and clears the thread's
     * unread count (the server marked it read); an older page goes before them.
     */
    fun acceptThreadPage(otherUuid: UUID, displayName: String, messages: List<DmMessage>, hasMore: Boolean, append: Boolean) {
        val list = this.messages.getOrPut(otherUuid) { mutableListOf() }
        if (append) {
            val known = list.mapTo(mutableSetOf()) { it.id }
            list.addAll(0, messages.filter { it.id !in known })
        } else {
            list.clear()
            list.addAll(messages)
            val index = threads.indexOfFirst { it.otherUuid == otherUuid }
            if (index >= 0) {
                unreadTotal = (unreadTotal - threads[index].unreadCount).coerceAtLeast(0)
                threads[index] = threads[index].copy(unreadCount = 0)
            }
        }
        if (displayName.isNotBlank()) names[otherUuid] = displayName
        hasOlder[otherUuid] = hasMore
        loadingThreads.remove(otherUuid)
    }

    /**
     * A new message in the thread with [otherUuid] (sent or received). It joins the loaded
     * messages and moves the thread to the top of the list; true when that thread is on screen.
     */
    fun acceptIncoming(otherUuid: UUID, message: DmMessage): Boolean {
        messages[otherUuid]?.let { list -> if (list.none { it.id == message.id }) list.add(message) }
        val open = openThread == otherUuid
        val incoming = message.senderUuid == otherUuid
        val index = threads.indexOfFirst { it.otherUuid == otherUuid }
        val previous = if (index >= 0) threads.removeAt(index) else null
        threads.add(0, DmThreadSummary(
            otherUuid = otherUuid,
            otherName = previous?.otherName ?: names[otherUuid] ?: SocialProfileCache.getProfile(otherUuid)?.name
                ?: otherUuid.toString().take(8),
            skinUrl = previous?.skinUrl,
            preview = message.text.take(80),
            unreadCount = (previous?.unreadCount ?: 0) + if (incoming && !open) 1 else 0,
            lastMessageAt = message.timestamp,
        ))
        return open
    }

    fun clear() {
        unreadTotal = 0
        loading = false
        threads.clear()
        hasMoreThreads = false
        messages.clear()
        hasOlder.clear()
        names.clear()
        loadingThreads.clear()
        openThread = null
    }
}
