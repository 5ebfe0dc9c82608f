/*
 * Builds a Brigadier command tree with a public `list` branch and two operator-only branches:
 * `add` (real-time or world-time events) and `remove`. Each executing node loads
 * `CalendarServerData` from the command source's server, works on it, and returns 1 on success or
 * 0 on failure. After a successful add or remove, a `SyncServerCalendarPacket` holding the whole
 * event list goes to every player in the server's player collection. Only the two `add` paths
 * check the `enableCalendar` config flag, so `list` and `remove` still work when the feature is
 * disabled.
 */
package com.selvomex.cobblemon_smartphone.command

import com.mojang.brigadier.arguments.LongArgumentType
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.calendar.CalendarCategory
import com.selvomex.cobblemon_smartphone.calendar.CalendarClockMode
import com.selvomex.cobblemon_smartphone.calendar.CalendarEvent
import com.selvomex.cobblemon_smartphone.calendar.CalendarServerData
import com.selvomex.cobblemon_smartphone.calendar.CalendarTimeUtils
import com.selvomex.cobblemon_smartphone.calendar.WorldTimePeriod
import com.selvomex.cobblemon_smartphone.network.packet.SyncServerCalendarPacket
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.UUID
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561

/**
 * Builds the `calendar` subcommand tree.
 */
object CalendarCommands {

    /**
     * Returns an unbuilt literal node. Each `.then` attaches a child node, and an `executes` block
     * runs only when the typed input stops exactly at that node with all its arguments filled.
     */
    fun buildSubcommand(): LiteralArgumentBuilder<class_2168> =
        class_2170.method_9247("calendar")
            // ── list ────────────────────────────────────────────────────────
            .then(class_2170.method_9247("list").executes { ctx ->
                val data = CalendarServerData.get(ctx.source.method_9211())
                // Listing needs no permission level and no config check, so any command source can
                // read the stored events.
                val events = data.listEvents()
                if (events.isEmpty()) {
                    ctx.source.method_9226({ class_2561.method_43470("No server calendar events scheduled.") }, false)
                } else {
                    // The header reports the count before the lines are printed, for example
                    // "Server calendar events (3):" followed by three entries.
                    ctx.source.method_9226({ class_2561.method_43470("Server calendar events (${events.size}):") }, false)
                    events.forEach { ev ->
                        val whenStr = if (ev.clockMode == CalendarClockMode.REAL_TIME)
                            // Real-time events show their stored timestamp as UTC text. World-time
                            // events add 1 to the stored zero-based day, so a stored day of 0
                            // prints as "World Day 1".
                            CalendarTimeUtils.formatUtcDateTime(ev.startEpochMillis)
                        else
                            "World Day ${ev.worldDay + 1} (${ev.worldPeriod.id})"
                        // Only the first 8 characters of the id are shown. That short prefix is
                        // what an operator can pass to `remove`, which matches by prefix.
                        ctx.source.method_9226(
                            { class_2561.method_43470(" - [${ev.id.take(8)}] ${ev.title} | $whenStr | ${ev.category.id}") },
                            false,
                        )
                    }
                }
                // Brigadier treats 1 as success and 0 as failure. Every branch below follows this.
                1
            })
            // ── add (OP level 2) ────────────────────────────────────────────
            .then(class_2170.method_9247("add")
                .requires { it.method_9259(CalendarServerData.OP_PERMISSION_LEVEL) }
                // add real <date> <time> <category> <title>
                .then(class_2170.method_9247("real")
                    .then(class_2170.method_9244("date", StringArgumentType.word())
                        .then(class_2170.method_9244("time", StringArgumentType.string())
                            .then(class_2170.method_9244("category", StringArgumentType.word())
                                .then(class_2170.method_9244("title", StringArgumentType.greedyString())
                                    .executes { ctx ->
                                        if (!CobblemonSmartphone.config.features.enableCalendar) {
                                            // The flag is read each time the command runs, so
                                            // changing the config takes effect without rebuilding
                                            // the tree. The check comes before any parsing, so
                                            // nothing is stored when it fails.
                                            ctx.source.method_9213(class_2561.method_43470("Calendar feature is disabled in config."))
                                            return@executes 0
                                        }
                                        // The date uses `word()`, so it cannot contain spaces. The
                                        // ISO form 2025-06-01 fits in one unquoted word.
                                        val dateStr = StringArgumentType.getString(ctx, "date")
                                        // Brigadier's unquoted words do not allow a colon, so the
                                        // time is read with `string()`. That makes a quoted value
                                        // such as "18:30" acceptable where a plain word would stop
                                        // at the colon.
                                        val timeStr = StringArgumentType.getString(ctx, "time")
                                        // The category is lowercased before the lookup, so "Raid"
                                        // and "raid" resolve through the same `fromId` call.
                                        val catStr = StringArgumentType.getString(ctx, "category")
                                        // The greedy title takes the rest of the input, spaces
                                        // included. It is trimmed here, and upsertEvent rejects an
                                        // empty result.
                                        val title = StringArgumentType.getString(ctx, "title").trim()

                                        // A parse failure becomes null instead of throwing. The
                                        // date must be ISO yyyy-MM-dd and the time HH:mm, with
                                        // seconds optional.
                                        val localDate = runCatching { LocalDate.parse(dateStr) }.getOrNull()
                                        // `LocalTime.parse` also accepts fractional seconds. Hours
                                        // and minutes outside 00-23 and 00-59 fail and become null
                                        // here.
                                        val localTime = runCatching { LocalTime.parse(timeStr) }.getOrNull()
                                        // Years outside 1970..2099 are rejected even when they
                                        // parse.
                                        if (localDate == null || localTime == null || localDate.year !in 1970..2099) {
                                            // Any parse failure and an out-of-range year give the
                                            // same message, and the command returns 0 without
                                            // touching stored data.
                                            ctx.source.method_9213(class_2561.method_43470("Invalid date/time. Expected: yyyy-MM-dd HH:mm (UTC, years 1970-2099)"))
                                            return@executes 0
                                        }
                                        // The date and time are read as UTC, not server-local
                                        // time. 18:30 is stored as 18:30 UTC.
                                        val epochMs = localDate.atTime(localTime).toInstant(ZoneOffset.UTC).toEpochMilli()
                                        // Each add generates a fresh random UUID, so repeating the
                                        // same command creates a second event instead of replacing
                                        // the first. The author name is set on the event and
                                        // passed again to `upsertEvent`.
                                        val event = CalendarEvent(
                                            id = UUID.randomUUID().toString(),
                                            title = title,
                                            clockMode = CalendarClockMode.REAL_TIME,
                                            startEpochMillis = epochMs,
                                            category = CalendarCategory.fromId(catStr.lowercase()),
                                            isServerEvent = true,
                                            authorName = ctx.source.method_9214(),
                                        )
                                        // The calendar data is fetched only after validation
                                        // passes, so invalid input never loads it.
                                        val data = CalendarServerData.get(ctx.source.method_9211())
                                        // A null result means the event was not stored, and
                                        // nothing is sent to players.
                                        val saved = data.upsertEvent(event, authorName = ctx.source.method_9214())
                                        // The feedback text covers both possible reasons together,
                                        // because the null result does not say which one applied.
                                        if (saved == null) {
                                            ctx.source.method_9213(class_2561.method_43470("Could not create server event (limit reached or empty title)."))
                                            return@executes 0
                                        }
                                        // After every change the full event list is sent to each
                                        // online player, not just the changed event.
                                        val pkt = SyncServerCalendarPacket(data.listEvents())
                                        // The packet is built once and sent to each player in the
                                        // collection. If no players are online, the loop does
                                        // nothing and the command still succeeds.
                                        ctx.source.method_9211().method_3760().method_14571().forEach { pkt.sendToPlayer(it) }
                                        // The message is built from `saved` rather than the local
                                        // `event`, so it reports the id, title and time that
                                        // `upsertEvent` returned.
                                        ctx.source.method_9226(
                                            { class_2561.method_43470("Created server event [${saved.id.take(8)}]: ${saved.title} (${CalendarTimeUtils.formatUtcDateTime(saved.startEpochMillis)})") },
                                            true,
                                        )
                                        // 1 is returned only after storage and the broadcast have
                                        // both finished.
                                        1
                                    })))))
                // ── add world <day> <period> <category> <title> ─────────────────
                .then(class_2170.method_9247("world")
                    .then(class_2170.method_9244("day", LongArgumentType.longArg(1L))
                        .then(class_2170.method_9244("period", StringArgumentType.word())
                            .then(class_2170.method_9244("category", StringArgumentType.word())
                                .then(class_2170.method_9244("title", StringArgumentType.greedyString())
                                    .executes { ctx ->
                                        if (!CobblemonSmartphone.config.features.enableCalendar) {
                                            // This is the same config gate as the real-time
                                            // branch, and it also returns 0 before reading any
                                            // arguments.
                                            ctx.source.method_9213(class_2561.method_43470("Calendar feature is disabled in config."))
                                            return@executes 0
                                        }
                                        // `longArg(1L)` makes Brigadier reject 0 and negative days
                                        // before this block runs, so the value read here is at
                                        // least 1.
                                        val day1Based = LongArgumentType.getLong(ctx, "day")
                                        val periodStr = StringArgumentType.getString(ctx, "period")
                                        val catStr = StringArgumentType.getString(ctx, "category")
                                        // The title is trimmed the same way as in the real-time
                                        // branch, so input that is only spaces becomes empty and
                                        // `upsertEvent` can refuse it.
                                        val title = StringArgumentType.getString(ctx, "title").trim()

                                        // The day typed as one-based is stored zero-based: day 1
                                        // becomes 0 and day 5 becomes 4. The period string is
                                        // lowercased before `WorldTimePeriod.fromId`.
                                        val event = CalendarEvent(
                                            id = UUID.randomUUID().toString(),
                                            title = title,
                                            clockMode = CalendarClockMode.WORLD_TIME,
                                            worldDay = (day1Based - 1L).coerceAtLeast(0L),
                                            worldPeriod = WorldTimePeriod.fromId(periodStr.lowercase()),
                                            category = CalendarCategory.fromId(catStr.lowercase()),
                                            isServerEvent = true,
                                            authorName = ctx.source.method_9214(),
                                        )
                                        // World-time events go through the same `upsertEvent` call
                                        // and the same null check as real-time ones.
                                        val data = CalendarServerData.get(ctx.source.method_9211())
                                        val saved = data.upsertEvent(event, authorName = ctx.source.method_9214())
                                        if (saved == null) {
                                            ctx.source.method_9213(class_2561.method_43470("Could not create server event (limit reached or empty title)."))
                                            return@executes 0
                                        }
                                        // The packet again carries the full list read after the
                                        // insert, so clients get the new event together with all
                                        // the existing ones.
                                        val pkt = SyncServerCalendarPacket(data.listEvents())
                                        ctx.source.method_9211().method_3760().method_14571().forEach { pkt.sendToPlayer(it) }
                                        // Adding 1 to `worldDay` echoes the day in the same
                                        // one-based form the operator typed.
                                        ctx.source.method_9226(
                                            { class_2561.method_43470("Created world event [${saved.id.take(8)}]: ${saved.title} (Day ${saved.worldDay + 1}, ${saved.worldPeriod.id})") },
                                            true,
                                        )
                                        1
                                    })))))
            )
            // ── remove (OP level 2) ─────────────────────────────────────────
            .then(class_2170.method_9247("remove")
                .requires { it.method_9259(CalendarServerData.OP_PERMISSION_LEVEL) }
                .then(class_2170.method_9244("idPrefix", StringArgumentType.word())
                    .executes { ctx ->
                        val idPrefix = StringArgumentType.getString(ctx, "idPrefix").trim()
                        // Removal has no `enableCalendar` check, so events can be deleted even
                        // while the feature is disabled.
                        val data = CalendarServerData.get(ctx.source.method_9211())
                        // An exact id or any id starting with the prefix matches. When several ids
                        // share the prefix, only the first in list order is removed.
                        val target = data.listEvents().firstOrNull { it.id == idPrefix || it.id.startsWith(idPrefix) }
                        // Without a match the command returns 0 and sends nothing to players.
                        if (target == null) {
                            ctx.source.method_9213(class_2561.method_43470("No server calendar event found matching: $idPrefix"))
                            return@executes 0
                        }
                        // Removal uses the matched event's full id, not the typed prefix.
                        data.removeEvent(target.id)
                        // The list is read again after `removeEvent`, so the broadcast no longer
                        // contains the deleted event.
                        val pkt = SyncServerCalendarPacket(data.listEvents())
                        ctx.source.method_9211().method_3760().method_14571().forEach { pkt.sendToPlayer(it) }
                        // The title comes from `target`, which was captured before removal, so it
                        // is still available for the message.
                        ctx.source.method_9226({ class_2561.method_43470("Removed server event: ${target.title}") }, true)
                        // Success is reported as 1 whether or not any players were online to
                        // receive the sync.
                        1
                    })
            )
}
