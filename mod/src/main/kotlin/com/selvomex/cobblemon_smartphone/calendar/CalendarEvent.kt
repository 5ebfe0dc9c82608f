/*
 * Holds one calendar event, dated either by real-time epoch millis or by a world day plus period,
 * and converts it to and from a keyed tag and a network buffer. toNbt and fromNbt pair through the
 * shared KEY_ constants, while writeToBuf and readFromBuf must handle the same fields in the same
 * order with matching length limits. Input from either source is bounded by the companion's
 * limits: fromNbt and readFromBuf clamp numbers, sanitize also reshapes line breaks and trims
 * text, and sanitizeList runs sanitize over a batch, dedupes ids, caps the count and returns the
 * events sorted.
 */
package com.selvomex.cobblemon_smartphone.calendar

import java.util.UUID
import kotlin.math.min
import net.minecraft.class_2487
import net.minecraft.class_9129

/**
 * sortEvents compares startEpochMillis only for REAL_TIME events and worldDay for every other
 * clock mode. The createdAt default is taken when each instance is built.
 */
data class CalendarEvent(
    val id: String,
    val title: String,
    val description: String = "",
    val clockMode: CalendarClockMode = CalendarClockMode.REAL_TIME,
    val startEpochMillis: Long = 0L,
    val worldDay: Long = 0L,
    val worldPeriod: WorldTimePeriod = WorldTimePeriod.ALL_DAY,
    val category: CalendarCategory = CalendarCategory.GENERAL,
    val isServerEvent: Boolean = false,
    val authorName: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val remind: Boolean = true,
) {
    /**
     * All twelve fields are written, remind included, so a tag made here always carries KEY_REMIND
     * and fromNbt reads it back instead of defaulting.
     */
    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_10582(KEY_ID, id)
        tag.method_10582(KEY_TITLE, title)
        tag.method_10582(KEY_DESCRIPTION, description)
        tag.method_10582(KEY_CLOCK_MODE, clockMode.id)
        tag.method_10544(KEY_START_EPOCH, startEpochMillis)
        tag.method_10544(KEY_WORLD_DAY, worldDay)
        tag.method_10582(KEY_WORLD_PERIOD, worldPeriod.id)
        tag.method_10582(KEY_CATEGORY, category.id)
        tag.method_10556(KEY_IS_SERVER, isServerEvent)
        tag.method_10582(KEY_AUTHOR, authorName)
        tag.method_10544(KEY_CREATED_AT, createdAt)
        tag.method_10556(KEY_REMIND, remind)
        return tag
    }

    /**
     * This field order is the wire format, and readFromBuf reads in exactly this order. Adding,
     * removing or reordering a field in one method and not the other shifts every later read onto
     * the wrong bytes. The limits 16, 16 and 24 must match those in readFromBuf.
     */
    fun writeToBuf(buf: class_9129) {
        buf.method_10788(id, MAX_ID_LENGTH)
        buf.method_10788(title, MAX_TITLE_LENGTH)
        buf.method_10788(description, MAX_DESCRIPTION_LENGTH)
        buf.method_10788(clockMode.id, 16)
        buf.method_52974(startEpochMillis)
        buf.method_52974(worldDay)
        buf.method_10788(worldPeriod.id, 16)
        buf.method_10788(category.id, 24)
        buf.method_52964(isServerEvent)
        buf.method_10788(authorName, MAX_AUTHOR_LENGTH)
        buf.method_52974(createdAt)
        buf.method_52964(remind)
    }

    companion object {
        const val MAX_ID_LENGTH = 64
        const val MAX_TITLE_LENGTH = 64
        const val MAX_DESCRIPTION_LENGTH = 500
        const val MAX_AUTHOR_LENGTH = 48
        /**
         * Upper bounds for the coerceIn calls in fromNbt, readFromBuf and sanitize, which also
         * raise negative values to 0.
         */
        const val MAX_SAFE_EPOCH_MILLIS: Long = 4_102_444_800_000L // 2100-01-01 00:00:00.000 UTC
        const val MAX_SAFE_WORLD_DAY: Long = 1_000_000_000L

        /**
         * Renaming a key makes existing saved tags read as if that field were missing.
         */
        private const val KEY_ID = "id"
        private const val KEY_TITLE = "title"
        private const val KEY_DESCRIPTION = "description"
        private const val KEY_CLOCK_MODE = "clock_mode"
        private const val KEY_START_EPOCH = "start_epoch"
        private const val KEY_WORLD_DAY = "world_day"
        private const val KEY_WORLD_PERIOD = "world_period"
        private const val KEY_CATEGORY = "category"
        private const val KEY_IS_SERVER = "is_server"
        private const val KEY_AUTHOR = "author"
        private const val KEY_CREATED_AT = "created_at"
        private const val KEY_REMIND = "remind"

        /**
         * Returns null when the trimmed title is blank, so callers must skip such entries. Other
         * text is cut, not rejected: a 70-character title keeps its first 64. A blank id gets a
         * random UUID. Unlike sanitize, line breaks in the title are kept.
         */
        fun fromNbt(tag: class_2487): CalendarEvent? {
            val title = tag.method_10558(KEY_TITLE).trim()
            if (title.isBlank()) return null

            val id = tag.method_10558(KEY_ID).trim().ifBlank { UUID.randomUUID().toString() }
            return CalendarEvent(
                id = id.take(MAX_ID_LENGTH),
                title = title.take(MAX_TITLE_LENGTH),
                description = tag.method_10558(KEY_DESCRIPTION).take(MAX_DESCRIPTION_LENGTH),
                clockMode = CalendarClockMode.fromId(tag.method_10558(KEY_CLOCK_MODE)),
                startEpochMillis = tag.method_10537(KEY_START_EPOCH).coerceIn(0L, MAX_SAFE_EPOCH_MILLIS),
                worldDay = tag.method_10537(KEY_WORLD_DAY).coerceIn(0L, MAX_SAFE_WORLD_DAY),
                worldPeriod = WorldTimePeriod.fromId(tag.method_10558(KEY_WORLD_PERIOD)),
                category = CalendarCategory.fromId(tag.method_10558(KEY_CATEGORY)),
                isServerEvent = tag.method_10577(KEY_IS_SERVER),
                authorName = tag.method_10558(KEY_AUTHOR).take(MAX_AUTHOR_LENGTH),
                createdAt = tag.method_10537(KEY_CREATED_AT).coerceAtLeast(0L),
                // Older saves have no remind flag; treat them as reminding
                remind = if (tag.method_10545(KEY_REMIND)) tag.method_10577(KEY_REMIND) else true,
            )
        }

        /**
         * Values are taken in writeToBuf's order and numbers are clamped as in fromNbt, but the id
         * is not trimmed and a blank title is not refused here, so sanitize is still needed for
         * that.
         */
        fun readFromBuf(buf: class_9129): CalendarEvent {
            return CalendarEvent(
                id = buf.method_10800(MAX_ID_LENGTH),
                title = buf.method_10800(MAX_TITLE_LENGTH),
                description = buf.method_10800(MAX_DESCRIPTION_LENGTH),
                clockMode = CalendarClockMode.fromId(buf.method_10800(16)),
                startEpochMillis = buf.readLong().coerceIn(0L, MAX_SAFE_EPOCH_MILLIS),
                worldDay = buf.readLong().coerceIn(0L, MAX_SAFE_WORLD_DAY),
                worldPeriod = WorldTimePeriod.fromId(buf.method_10800(16)),
                category = CalendarCategory.fromId(buf.method_10800(24)),
                isServerEvent = buf.readBoolean(),
                authorName = buf.method_10800(MAX_AUTHOR_LENGTH),
                createdAt = buf.readLong().coerceAtLeast(0L),
                remind = buf.readBoolean(),
            )
        }

        /**
         * The title's line breaks become spaces. CRLF is replaced first so "a\r\nb" becomes "a b"
         * with one space, not two. The description keeps line breaks but turns CR and CRLF into
         * \n. A null forceServerFlag keeps the event's own flag; otherwise the flag is overridden.
         */
        fun sanitize(event: CalendarEvent, forceServerFlag: Boolean? = null): CalendarEvent? {
            val title = event.title
                .replace("\r\n", " ")
                .replace('\n', ' ')
                .replace('\r', ' ')
                .trim()
                .take(MAX_TITLE_LENGTH)
            if (title.isBlank()) return null

            val description = event.description
                .replace("\r\n", "\n")
                .replace('\r', '\n')
                .trim()
                .take(MAX_DESCRIPTION_LENGTH)

            // The blank check runs after trim and take, so an all-space id still gets a UUID.
            val safeId = event.id
                .trim()
                .take(MAX_ID_LENGTH)
                .ifBlank { UUID.randomUUID().toString() }

            return event.copy(
                id = safeId,
                title = title,
                description = description,
                startEpochMillis = event.startEpochMillis.coerceIn(0L, MAX_SAFE_EPOCH_MILLIS),
                worldDay = event.worldDay.coerceIn(0L, MAX_SAFE_WORLD_DAY),
                isServerEvent = forceServerFlag ?: event.isServerEvent,
                authorName = event.authorName.trim().take(MAX_AUTHOR_LENGTH),
                createdAt = event.createdAt.coerceAtLeast(0L),
            )
        }

        /**
         * Events rejected by sanitize are skipped and do not count toward maxCount. The first
         * event with a given id keeps it and later ones get a new UUID, so ids a, a, b become a, a
         * UUID, b. Once maxCount events are kept, the rest are dropped.
         */
        fun sanitizeList(
            events: List<CalendarEvent>,
            maxCount: Int,
            forceServerFlag: Boolean? = null,
        ): List<CalendarEvent> {
            val used = HashSet<String>()
            val out = ArrayList<CalendarEvent>(min(events.size, maxCount))

            for (raw in events) {
                val sanitized = sanitize(raw, forceServerFlag) ?: continue
                // Duplicate ids get a fresh random id
                val unique = if (used.add(sanitized.id)) {
                    sanitized
                } else {
                    val newEvent = sanitized.copy(id = UUID.randomUUID().toString())
                    used.add(newEvent.id)
                    newEvent
                }
                out.add(unique)
                if (out.size >= maxCount) break
            }

            // The result is in sortEvents order, not input order.
            return sortEvents(out)
        }

        /**
         * Events sort by clock mode ordinal, then by epoch millis for REAL_TIME or by world day
         * otherwise, then by period ordinal, then server events first (descending puts true before
         * false), then by lowercase title. For example, two world-time events on day 5 in the same
         * period list the server one first.
         */
        fun sortEvents(events: List<CalendarEvent>): List<CalendarEvent> =
            events.sortedWith(
                compareBy<CalendarEvent> { it.clockMode.ordinal }
                    .thenBy { if (it.clockMode == CalendarClockMode.REAL_TIME) it.startEpochMillis else it.worldDay }
                    .thenBy { it.worldPeriod.ordinal }
                    .thenByDescending { it.isServerEvent }
                    .thenBy { it.title.lowercase() },
            )
    }
}
