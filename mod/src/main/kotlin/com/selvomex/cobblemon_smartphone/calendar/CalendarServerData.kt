/*
 * Keeps server-wide calendar events in one list, saved as NBT under the "events" key. get looks
 * the instance up through the server by NAME, with factory starting it empty or rebuilding it via
 * load. upsertEvent and removeEvent call method_80 only after a real change, and method_75 writes
 * every event out.
 */
package com.selvomex.cobblemon_smartphone.calendar

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import net.minecraft.class_18
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_7225
import net.minecraft.server.MinecraftServer

class CalendarServerData : class_18() {

    private val events = mutableListOf<CalendarEvent>()

    fun listEvents(): List<CalendarEvent> = CalendarEvent.sortEvents(events)

    fun getById(id: String): CalendarEvent? = events.find { it.id == id }

    fun upsertEvent(raw: CalendarEvent, authorName: String): CalendarEvent? {
        // The config limit is clamped to 1..500, so a configured 0 becomes 1; if reading the
        // config throws, 100 is used.
        val maxEvents = runCatching {
            CobblemonSmartphone.config.calendar.maxServerEvents.coerceIn(1, 500)
        }.getOrDefault(DEFAULT_MAX_SERVER_EVENTS)
        // A blank authorName keeps the author already on raw, and a null from sanitize rejects the
        // whole event.
        val clean = CalendarEvent.sanitize(
            raw.copy(authorName = if (authorName.isNotBlank()) authorName else raw.authorName),
            true
        ) ?: return null
        val idx = events.indexOfFirst { it.id == clean.id }
        // An existing id is replaced even when the list is full; only new ids are refused at the
        // limit. For example, with max 100 and 100 events stored, a new event returns null.
        if (idx >= 0) {
            events[idx] = clean
        } else {
            if (events.size >= maxEvents) return null
            events.add(clean)
        }
        method_80()
        return clean
    }

    fun removeEvent(id: String): Boolean {
        val removed = events.removeIf { it.id == id }
        if (removed) method_80()
        return removed
    }

    override fun method_75(tag: class_2487, registries: class_7225.class_7874): class_2487 {
        val list = class_2499()
        events.forEach { list.add(it.toNbt()) }
        tag.method_10566(EVENTS_KEY, list)
        return tag
    }

    companion object {
        const val NAME = "cobblemon_smartphone_calendar"
        const val OP_PERMISSION_LEVEL = 2
        const val DEFAULT_MAX_SERVER_EVENTS = 100
        private const val EVENTS_KEY = "events"

        fun load(tag: class_2487): CalendarServerData {
            val data = CalendarServerData()
            // 10 = compound tag type
            val list = tag.method_10554(EVENTS_KEY, 10)
            for (i in 0 until list.size) {
                // Entries that fromNbt cannot read are skipped, and every loaded event is marked
                // as a server event.
                CalendarEvent.fromNbt(list.method_10602(i))?.let {
                    data.events.add(it.copy(isServerEvent = true))
                }
            }
            return data
        }

        private val factory: class_18.class_8645<CalendarServerData>
            get() = class_18.class_8645<CalendarServerData>(
                { CalendarServerData() },
                { tag, _ -> load(tag) },
                null
            )

        fun get(server: MinecraftServer): CalendarServerData {
            return server.method_30002().method_17983().method_17924(factory, NAME)
        }
    }
}
