/*
 * Immutable calendar state: personal events, tracked server event ids and the 24-hour clock
 * choice, defaulting to empty and true.
 */
package com.selvomex.cobblemon_smartphone.calendar

data class PersonalCalendarData(
    val events: List<CalendarEvent> = emptyList(),
    val serverReminderIds: Set<String> = emptySet(),
    val seenServerEventIds: Set<String> = emptySet(),
    val use24Hour: Boolean = true,
)
