/*
 * Turns epoch milliseconds into a UTC date and minute for calendar display.
 */
package com.selvomex.cobblemon_smartphone.calendar

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

object CalendarTimeUtils {
    /**
     * The zone is needed: an Instant has no date fields, so a formatter without a zone cannot
     * format it.
     */
    private val UTC_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC)

    /** For example 0 gives "1970-01-01 00:00 UTC". */
    fun formatUtcDateTime(epochMillis: Long): String = UTC_FORMAT.format(Instant.ofEpochMilli(epochMillis)) + " UTC"
}
