package com.selvomex.cobblemon_smartphone.social

import java.util.UUID
import net.minecraft.class_2487
import net.minecraft.class_2499

/**
 * The stored conversation of two players: messages oldest first, the name each participant had
 * when they last wrote, and the id of the last message each one has read.
 */
class DmThread(val key: ThreadKey) {
    val messages: MutableList<DmMessage> = mutableListOf()
    private val names: MutableMap<UUID, String> = mutableMapOf()
    private val lastRead: MutableMap<UUID, Long> = mutableMapOf()

    fun displayNameOf(uuid: UUID): String? = names[uuid]?.takeIf { it.isNotBlank() }

    fun setName(uuid: UUID, name: String) {
        names[uuid] = name
    }

    fun lastMessageAt(): Long = messages.lastOrNull()?.timestamp ?: 0L

    /** Messages from the other participant newer than the last one [uuid] has read. */
    fun unreadCount(uuid: UUID): Int {
        val read = lastRead[uuid] ?: 0L
        return messages.count { it.id > read && it.senderUuid != uuid }
    }

    /** Marks every message as read by [uuid]; true when that changed anything. */
    fun markRead(uuid: UUID): Boolean {
        val last = messages.lastOrNull()?.id ?: return false
        if ((lastRead[uuid] ?: 0L) >= last) return false
        lastRead[uuid] = last
        return true
    }

    fun toNbt(): class_2487 = class_2487().apply {
        method_25927("first", key.first)
        method_25927("second", key.second)
        method_10582("first_name", names[key.first].orEmpty())
        method_10582("second_name", names[key.second].orEmpty())
        method_10544("first_read", lastRead[key.first] ?: 0L)
        method_10544("second_read", lastRead[key.second] ?: 0L)
        method_10566("messages", class_2499().also { list -> messages.forEach { list.add(it.toNbt()) } })
    }

    companion object {
        fun fromNbt(tag: class_2487): DmThread? {
            if (!tag.method_25928("first") || !tag.method_25928("second")) return null
            val thread = DmThread(ThreadKey.of(tag.method_25926("first"), tag.method_25926("second")))
            thread.names[tag.method_25926("first")] = tag.method_10558("first_name")
            thread.names[tag.method_25926("second")] = tag.method_10558("second_name")
            thread.lastRead[tag.method_25926("first")] = tag.method_10537("first_read")
            thread.lastRead[tag.method_25926("second")] = tag.method_10537("second_read")
            tag.method_10554("messages", 10).mapNotNullTo(thread.messages) { DmMessage.fromNbt(it as class_2487) }
            return thread
        }
    }
}
