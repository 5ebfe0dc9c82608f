package com.selvomex.cobblemon_smartphone.client

import com.selvomex.cobblemon_smartphone.calendar.CalendarClockMode
import com.selvomex.cobblemon_smartphone.calendar.CalendarEvent
import com.selvomex.cobblemon_smartphone.calendar.PersonalCalendarData
import com.selvomex.cobblemon_smartphone.network.packet.SavePersonalCalendarPacket
import net.minecraft.class_2561
import net.minecraft.class_310

/**
 * The client's copy of the player's calendar and of the server's events. Changes to the personal
 * part are sent whole to the server. While the player is online, an event they asked to be
 * reminded of gets one chat reminder when it starts.
 */
object CalendarClientState {
    private const val MAX_PERSONAL_EVENTS = 200
    private const val MAX_SERVER_EVENTS = 500
    private const val TICKS_PER_DAY = 24_000L
    /** A reminder still fires this long after the start, so a check every second never misses it. */
    private const val REMINDER_WINDOW_MILLIS = 60_000L
    private const val REMINDER_WINDOW_TICKS = 1_200L

    private var personal = PersonalCalendarData()
    private var serverEvents: List<CalendarEvent> = emptyList()
    private val remindedIds = HashSet<String>()
    private var ticks = 0

    var canManageServerEvents = false
        private set

    fun getPersonalData(): PersonalCalendarData = personal

    fun getServerEvents(): List<CalendarEvent> = serverEvents

    fun setFromServer(data: PersonalCalendarData, canManage: Boolean) {
        personal = data.copy(events = CalendarEvent.sanitizeList(data.events, MAX_PERSONAL_EVENTS, false))
        canManageServerEvents = canManage
    }

    fun setServerEvents(events: List<CalendarEvent>) {
        serverEvents = CalendarEvent.sanitizeList(events, MAX_SERVER_EVENTS, true)
    }

    /** Keeps the new personal calendar and sends it to the server. */
    fun savePersonal(data: PersonalCalendarData) {
        personal = data.copy(events = CalendarEvent.sanitizeList(data.events, MAX_PERSONAL_EVENTS, false))
        SavePersonalCalendarPacket(personal).sendToServer()
    }

    /** Marks every server event as seen, which clears the badge. */
    fun markServerEventsSeen() {
        val unseen = serverEvents.map { it.id }.filter { it !in personal.seenServerEventIds }
        if (unseen.isEmpty()) return
        savePersonal(personal.copy(seenServerEventIds = personal.seenServerEventIds + unseen))
    }

    /** The server events the player has not looked at yet. */
    fun badgeCount(): Int = serverEvents.count { it.id !in personal.seenServerEventIds }

    /** Once a second: reminds of the personal and chosen server events that just started. */
    fun tick() {
        if (++ticks % 20 != 0) return
        val client = class_310.method_1551()
        val player = client.field_1724 ?: return
        val timeOfDay = client.field_1687?.method_8532() ?: return
        val now = System.currentTimeMillis()
        val watched = personal.events.filter { it.remind } +
            serverEvents.filter { it.id in personal.serverReminderIds }
        for (event in watched) {
            if (event.id in remindedIds || !justStarted(event, now, timeOfDay)) continue
            remindedIds += event.id
            player.method_7353(class_2561.method_43469("message.cobblemon_smartphone.calendar.reminder", event.title), false)
        }
    }

    private fun justStarted(event: CalendarEvent, now: Long, timeOfDay: Long): Boolean =
        if (event.clockMode == CalendarClockMode.REAL_TIME) {
            now - event.startEpochMillis in 0 until REMINDER_WINDOW_MILLIS
        } else {
            val start = event.worldDay * TICKS_PER_DAY + event.worldPeriod.startTick
            timeOfDay - start in 0 until REMINDER_WINDOW_TICKS
        }

    fun clear() {
        personal = PersonalCalendarData()
        serverEvents = emptyList()
        canManageServerEvents = false
        remindedIds.clear()
    }
}
