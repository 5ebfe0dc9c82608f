/*
 * Stores a player's personal calendar (events, server reminder ids, seen server event ids and the
 * 24-hour flag) as a compound under "calendar" in the player's saved preferences. read and write
 * get the preferences by casting the player to PreferencesSaver, then call decode or encode with
 * the event cap taken from config. encode and decode can also be called directly, with a default
 * cap of 50. Both directions trim ids, cut them to the maximum id length and drop blank ones.
 */
package com.selvomex.cobblemon_smartphone.calendar

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.util.PreferencesSaver
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_3222

object CalendarPersonalStorage {
    private const val KEY_EVENTS = "events"
    private const val KEY_SERVER_REMINDERS = "server_reminders"
    private const val KEY_SEEN_SERVER_EVENTS = "seen_server_events"
    private const val KEY_USE_24H = "use_24h"
    /**
     * Caps each of the two id collections, and is also the upper bound that maxEvents clamps to.
     */
    const val MAX_TRACKED_IDS = 200
    const val DEFAULT_MAX_PERSONAL_EVENTS = 50

    /**
     * Config value clamped to 1..200, e.g. 500 becomes 200; if reading the config throws, 50 is
     * used.
     */
    private val maxEvents: Int
        get() = runCatching {
            CobblemonSmartphone.config.calendar.maxPersonalEvents.coerceIn(1, MAX_TRACKED_IDS)
        }.getOrDefault(DEFAULT_MAX_PERSONAL_EVENTS)

    /**
     * Returns an empty PersonalCalendarData when no "calendar" compound is stored; the cast throws
     * ClassCastException if the player does not implement PreferencesSaver.
     */
    fun read(player: class_3222): PersonalCalendarData {
        val preferences = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`()
        // 10 = compound tag type
        if (!preferences.method_10573("calendar", 10)) {
            return PersonalCalendarData()
        }
        return decode(preferences.method_10562("calendar"), maxEvents)
    }

    fun write(player: class_3222, data: PersonalCalendarData) {
        val preferences = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`()
        // Replaces the whole "calendar" compound, so fields are not merged and callers should pass
        // complete data, for example a modified result of read.
        preferences.method_10566("calendar", encode(data, maxEvents))
    }

    fun encode(data: PersonalCalendarData, maxEvents: Int = DEFAULT_MAX_PERSONAL_EVENTS): class_2487 {
        val root = class_2487()

        val eventsTag = class_2499()
        // Events go through sanitizeList with the cap on write and again on decode, so limits
        // apply on both paths.
        CalendarEvent.sanitizeList(data.events, maxEvents, false)
            .forEach { eventsTag.add(it.toNbt()) }
        root.method_10566(KEY_EVENTS, eventsTag)

        val remindersTag = class_2499()
        // take(200) runs before blank ids are dropped, so blank entries still count toward the 200
        // limit. Kept ids are trimmed and cut to 64 chars.
        data.serverReminderIds
            .take(MAX_TRACKED_IDS)
            .map { it.trim().take(CalendarEvent.MAX_ID_LENGTH) }
            .filter { it.isNotEmpty() }
            .forEach { remindersTag.add(class_2519.method_23256(it)) }
        root.method_10566(KEY_SERVER_REMINDERS, remindersTag)

        val seenTag = class_2499()
        data.seenServerEventIds
            .take(MAX_TRACKED_IDS)
            .map { it.trim().take(CalendarEvent.MAX_ID_LENGTH) }
            .filter { it.isNotEmpty() }
            .forEach { seenTag.add(class_2519.method_23256(it)) }
        root.method_10566(KEY_SEEN_SERVER_EVENTS, seenTag)

        root.method_10556(KEY_USE_24H, data.use24Hour)
        return root
    }

    fun decode(root: class_2487, maxEvents: Int = DEFAULT_MAX_PERSONAL_EVENTS): PersonalCalendarData {
        val events = mutableListOf<CalendarEvent>()
        // Tag types: 10 = compound, 8 = string
        val list = root.method_10554(KEY_EVENTS, 10)
        for (i in 0 until list.size) {
            // Entries for which fromNbt returns null are skipped without error.
            CalendarEvent.fromNbt(list.method_10602(i))?.let { events.add(it) }
        }

        // A linked set keeps stored order and drops duplicates after trimming; for example, stored
        // ["a", " a ", "b"] decodes to {a, b}.
        val reminders = linkedSetOf<String>()
        val reminderList = root.method_10554(KEY_SERVER_REMINDERS, 8)
        for (i in 0 until reminderList.size) {
            reminderList.method_10608(i).trim().take(CalendarEvent.MAX_ID_LENGTH).takeIf { it.isNotEmpty() }?.let {
                // Only distinct ids count toward the 200 limit; the first 200 in stored order are
                // kept and later ones are ignored.
                if (reminders.size < MAX_TRACKED_IDS) reminders.add(it)
            }
        }

        val seen = linkedSetOf<String>()
        val seenList = root.method_10554(KEY_SEEN_SERVER_EVENTS, 8)
        for (i in 0 until seenList.size) {
            seenList.method_10608(i).trim().take(CalendarEvent.MAX_ID_LENGTH).takeIf { it.isNotEmpty() }?.let {
                if (seen.size < MAX_TRACKED_IDS) seen.add(it)
            }
        }

        // Events are sanitized with the cap passed in, which read takes from the current config
        // rather than from the value used at write time.
        return PersonalCalendarData(
            events = CalendarEvent.sanitizeList(events, maxEvents, false),
            serverReminderIds = reminders,
            seenServerEventIds = seen,
            use24Hour = if (root.method_10545(KEY_USE_24H)) root.method_10577(KEY_USE_24H) else true
        )
    }
}
