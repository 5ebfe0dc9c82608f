package com.selvomex.cobblemon_smartphone.calendar

/** Whether an event is set on the real (UTC) clock or on a day and period of the world. */
enum class CalendarClockMode(val id: String) {
    REAL_TIME("real_time"),
    WORLD_TIME("world_time");

    companion object {
        /** Unknown or empty ids fall back to REAL_TIME. */
        fun fromId(id: String): CalendarClockMode = entries.find { it.id == id } ?: REAL_TIME
    }
}
