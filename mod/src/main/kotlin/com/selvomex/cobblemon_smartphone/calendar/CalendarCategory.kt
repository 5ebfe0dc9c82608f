package com.selvomex.cobblemon_smartphone.calendar

/** What a calendar event is about; it picks the event's label and colour. */
enum class CalendarCategory(val id: String) {
    GENERAL("general"),
    EVENT("event"),
    TOURNAMENT("tournament"),
    MAINTENANCE("maintenance");

    companion object {
        /** Unknown or empty ids fall back to GENERAL. */
        fun fromId(id: String): CalendarCategory = entries.find { it.id == id } ?: GENERAL
    }
}
