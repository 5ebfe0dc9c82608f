/*
 * Lists personal or server calendar events under two tabs, and shows an edit form instead whenever
 * draft is non-null; buildContent picks one of the two layouts on every build. Personal events are
 * read from CalendarClientState and written back with savePersonal. Server events are only read
 * locally and are changed by sending upsert or delete packets. openForm seeds the shared input
 * store with the event's fields before it sets draft, and save reads those inputs back, checks
 * them and clears draft to return to the list. Real-time events keep epoch milliseconds in the
 * system zone, and world-clock events keep a zero-based day that is shown one-based.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.calendar.CalendarCategory
import com.selvomex.cobblemon_smartphone.calendar.CalendarClockMode
import com.selvomex.cobblemon_smartphone.calendar.CalendarEvent
import com.selvomex.cobblemon_smartphone.calendar.WorldTimePeriod
import com.selvomex.cobblemon_smartphone.client.CalendarClientState
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdStateStore
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.DeleteServerCalendarEventPacket
import com.selvomex.cobblemon_smartphone.network.packet.UpsertServerCalendarEventPacket
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import net.minecraft.class_1799
import net.minecraft.class_2561

/**
 * The calendar app: the player's own events and the server's, in the player's time zone or on the
 * world's clock. Operators may also add, edit and remove server events here.
 */
class CalendarScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43471("cobblemon_smartphone.screen.calendar")) {

    override val viewportMode = ViewportMode.Large

    /** The event in the form: a new one has an id no list holds yet. */
    private data class Draft(
        val id: String,
        val server: Boolean,
        val clockMode: CalendarClockMode = CalendarClockMode.REAL_TIME,
        val period: WorldTimePeriod = WorldTimePeriod.ALL_DAY,
        val category: CalendarCategory = CalendarCategory.GENERAL,
        val remind: Boolean = true,
        val announce: Boolean = false
    )

    /**
     * Chooses which list the tab pills show, and also decides whether a new Draft is personal or
     * server (see openForm).
     */
    private var serverTab = false
    /**
     * When non-null, the form is shown instead of the list. Every pill and switch in the form
     * replaces it with a modified copy rather than changing it. A back press or a successful save
     * sets it to null again.
     */
    private var draft: Draft? = null

    /**
     * Prefixes the key with the calendar namespace and formats it with args; for example,
     * tr("error.day") looks up cobblemon_smartphone.calendar.error.day.
     */
    private fun tr(key: String, vararg args: Any): String = class_2561.method_43469("cobblemon_smartphone.calendar.$key", *args).string

    override fun method_25426() {
        super.method_25426()
        // Runs each time this screen's method_25426 is called, after the base class has done its
        // own part.
        CalendarClientState.markServerEventsSeen()
    }

    override fun onBackPressed() {
        // From the form, back returns to the list and discards the unsaved draft; only from the
        // list does back go to the base handler.
        if (draft != null) draft = null else super.onBackPressed()
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        val current = draft
        // The local copy of draft lets the non-null branch pass it on as a Draft, because draft
        // itself is a mutable property.
        if (current == null) buildList(builder) else buildForm(builder, current)
    }

    private fun buildList(builder: HdBuilder) {
        val data = CalendarClientState.getPersonalData()
        // Adding is always allowed on the personal tab; on the server tab it depends on the client
        // state's permission flag.
        val canAdd = !serverTab || CalendarClientState.canManageServerEvents
        // The 24h pill saves a copy of the personal data with the flag inverted; every card below
        // formats its times with that flag.
        builder.appHeader(title = class_2561.method_43471("cobblemon_smartphone.screen.calendar").string, icon = HdIconAtlas.Icon.BELL) { actions ->
            actions.pill("24h", selected = data.use24Hour, onClick = {
                CalendarClientState.savePersonal(data.copy(use24Hour = !data.use24Hour))
            })
            if (canAdd) actions.button(icon = HdIconAtlas.Icon.PLUS, onClick = { openForm(null) }) { tooltip = tr("new") }
        }
        // The tab pills only flip serverTab; the next build reads the new value and shows the
        // other list.
        builder.row(gap = 5f, padding = HdPadding.symmetric(8f, 4f)) { tabs ->
            tabs.pill(tr("mine"), selected = !serverTab, onClick = { serverTab = false })
            tabs.pill(tr("server"), selected = serverTab, onClick = { serverTab = true })
        }
        // Personal events come from the same snapshot as the 24h flag, and server events from a
        // separate getter.
        val events = if (serverTab) CalendarClientState.getServerEvents() else data.events
        builder.scroll(LIST_ID, gap = 6f, padding = HdPadding.symmetric(8f, 4f)) { list ->
            if (events.isEmpty()) list.emptyState(tr("empty"), icon = HdIconAtlas.Icon.BELL)
            events.forEach { buildEventCard(list, it, data.use24Hour) }
        }
    }

    /**
     * Server events get a reminder bell, plus edit and delete buttons for players who may manage
     * them; personal events always get edit and delete.
     */
    private fun buildEventCard(builder: HdBuilder, event: CalendarEvent, use24Hour: Boolean) {
        builder.card(gap = 3f, padding = HdPadding.symmetric(9f, 6f)) { card ->
            card.row(gap = 5f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                row.text(event.title, 9.6f, HdTextLayout.Weight.BOLD) { width = HdSizeSpec.Weight(1f) }
                if (event.isServerEvent) {
                    // Reminders for server events are stored in the player's personal data as a
                    // collection of event ids, so the bell is highlighted when this id is in it.
                    val reminded = event.id in CalendarClientState.getPersonalData().serverReminderIds
                    row.button(icon = HdIconAtlas.Icon.BELL, variant = if (reminded) ButtonNode.Variant.PRIMARY else ButtonNode.Variant.GHOST,
                        onClick = { toggleServerReminder(event.id) }) { tooltip = tr("remind") }
                    if (CalendarClientState.canManageServerEvents) {
                        row.button(icon = HdIconAtlas.Icon.EDIT, variant = ButtonNode.Variant.GHOST, onClick = { openForm(event) })
                        // Deleting a server event only sends a packet; nothing is removed from
                        // local state here.
                        row.button(icon = HdIconAtlas.Icon.TRASH, variant = ButtonNode.Variant.DANGER,
                            onClick = { DeleteServerCalendarEventPacket(event.id).sendToServer() })
                    }
                } else {
                    row.button(icon = HdIconAtlas.Icon.EDIT, variant = ButtonNode.Variant.GHOST, onClick = { openForm(event) })
                    // Rereads the personal data when clicked instead of using the snapshot from
                    // build time, then saves a copy with every event of this id filtered out.
                    row.button(icon = HdIconAtlas.Icon.TRASH, variant = ButtonNode.Variant.DANGER, onClick = {
                        val data = CalendarClientState.getPersonalData()
                        CalendarClientState.savePersonal(data.copy(events = data.events.filterNot { it.id == event.id }))
                    })
                }
            }
            // The second line joins the formatted start with a middle dot and the category's
            // translated name.
            card.text("${formatWhen(event, use24Hour)} · ${class_2561.method_43471("cobblemon_smartphone.calendar.category.${event.category.id}").string}",
                8f, color = HdColorSpec.Token("text_dark_muted"))
            if (event.description.isNotBlank()) card.text(event.description, 8f, wrap = true) { width = HdSizeSpec.Fill }
        }
    }

    /**
     * Real-time starts are converted to the system time zone: a start at 14:05 local prints 14:05
     * with the 24-hour pattern and 2:05 PM with the 12-hour one. World-clock events show their day
     * and period instead.
     */
    private fun formatWhen(event: CalendarEvent, use24Hour: Boolean): String =
        if (event.clockMode == CalendarClockMode.REAL_TIME) {
            DateTimeFormatter.ofPattern(if (use24Hour) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd h:mm a")
                .format(Instant.ofEpochMilli(event.startEpochMillis).atZone(ZoneId.systemDefault()))
        } else {
            // The stored day is zero-based, so worldDay 0 is displayed as day 1.
            tr("world_day", event.worldDay + 1, class_2561.method_43471("cobblemon_smartphone.calendar.period.${event.worldPeriod.id}").string)
        }

    private fun toggleServerReminder(eventId: String) {
        val data = CalendarClientState.getPersonalData()
        // Removes the id if it is present and adds it otherwise, building a new collection for a
        // copy of the data, which is then saved.
        val reminders = if (eventId in data.serverReminderIds) data.serverReminderIds - eventId else data.serverReminderIds + eventId
        CalendarClientState.savePersonal(data.copy(serverReminderIds = reminders))
    }

    /** Opens the form for [event], or for a new event of the current tab. */
    private fun openForm(event: CalendarEvent?) {
        // Null for a new event, so the date and time inputs fall back to today and 12:00.
        val start = event?.let { Instant.ofEpochMilli(it.startEpochMillis).atZone(ZoneId.systemDefault()) }
        setInput(TITLE_ID, event?.title ?: "")
        setInput(DESCRIPTION_ID, event?.description ?: "")
        setInput(DATE_ID, (start?.toLocalDate() ?: LocalDate.now()).toString())
        setInput(TIME_ID, start?.toLocalTime()?.format(DateTimeFormatter.ofPattern("HH:mm")) ?: "12:00")
        // Displays the stored zero-based day plus one; a new event starts at day 1.
        setInput(DAY_ID, ((event?.worldDay ?: 0L) + 1).toString())
        // The inputs are filled before draft is set, so the first build of the form already shows
        // them. A new draft gets a random UUID and takes its server flag from the current tab. An
        // existing one keeps its id and flags, but announce is not passed and so starts at its
        // default, false.
        draft = if (event == null) {
            Draft(UUID.randomUUID().toString(), serverTab)
        } else {
            Draft(event.id, event.isServerEvent, event.clockMode, event.worldPeriod, event.category, event.remind)
        }
    }

    /**
     * Moves the cursor to the end and clears any selection, so nothing is left over from a
     * previous form or list.
     */
    private fun setInput(id: String, text: String) {
        val input = stateStore.input(id)
        input.text = text
        input.cursor = text.length
        input.selectionAnchor = null
    }

    private fun buildForm(builder: HdBuilder, form: Draft) {
        // The draft counts as new when no event in the matching list has its id; this is how a
        // random-UUID draft is recognised and given the "new" title.
        val isNew = (if (form.server) CalendarClientState.getServerEvents() else CalendarClientState.getPersonalData().events)
            .none { it.id == form.id }
        builder.appHeader(title = tr(if (isNew) "new" else "edit"), subtitle = tr(if (form.server) "server" else "mine"), icon = HdIconAtlas.Icon.BELL)
        builder.scroll(FORM_ID, gap = 6f, padding = HdPadding.symmetric(10f, 8f)) { col ->
            col.textInput(TITLE_ID, tr("title_hint"), maxLength = CalendarEvent.MAX_TITLE_LENGTH)
            col.textInput(DESCRIPTION_ID, tr("description_hint"), maxLength = CalendarEvent.MAX_DESCRIPTION_LENGTH)
            // Each clock-mode pill replaces draft with a copy of the form as captured at build
            // time.
            col.row(gap = 5f) { modes ->
                CalendarClockMode.entries.forEach { mode ->
                    modes.pill(tr("clock.${mode.id}"), selected = form.clockMode == mode, onClick = { draft = form.copy(clockMode = mode) })
                }
            }
            // The clock mode decides which inputs are shown; the hidden ones keep their text in
            // the state store.
            if (form.clockMode == CalendarClockMode.REAL_TIME) {
                col.row(gap = 5f, width = HdSizeSpec.Fill) { row ->
                    row.textInput(DATE_ID, "yyyy-MM-dd", maxLength = 10) { width = HdSizeSpec.Weight(1f) }
                    row.textInput(TIME_ID, "HH:mm", maxLength = 5) { width = HdSizeSpec.Weight(1f) }
                }
            } else {
                // Takes the one-based day number that save converts and checks.
                col.textInput(DAY_ID, tr("day_hint"), maxLength = 10)
                col.flowRow(spacingDp = 4f, runSpacingDp = 4f) { periods ->
                    WorldTimePeriod.entries.forEach { period ->
                        periods.pill(class_2561.method_43471("cobblemon_smartphone.calendar.period.${period.id}").string,
                            selected = form.period == period, onClick = { draft = form.copy(period = period) })
                    }
                }
            }
            col.flowRow(spacingDp = 4f, runSpacingDp = 4f) { categories ->
                CalendarCategory.entries.forEach { category ->
                    categories.pill(class_2561.method_43471("cobblemon_smartphone.calendar.category.${category.id}").string,
                        selected = form.category == category, onClick = { draft = form.copy(category = category) })
                }
            }
            // Personal events get a reminder switch. Server events show an announce switch only
            // when they are new and the social feature is on, so editing a server event never
            // offers to announce it.
            if (!form.server) {
                col.row(gap = 6f, align = HdAlign.CENTER) { row ->
                    row.switch(form.remind) { draft = form.copy(remind = it) }
                    row.text(tr("remind"), 8.6f)
                }
            } else if (isNew && CobblemonSmartphone.config.features.enableSocial) {
                col.row(gap = 6f, align = HdAlign.CENTER) { row ->
                    row.switch(form.announce) { draft = form.copy(announce = it) }
                    row.text(tr("announce"), 8.6f)
                }
            }
            col.button(tr("save"), HdIconAtlas.Icon.CHECK, onClick = { save(form) }) { width = HdSizeSpec.Fill }
        }
    }

    /**
     * Every failed check shows a toast and returns early, leaving draft set so the form stays open
     * with what was typed.
     */
    private fun save(form: Draft) {
        val title = stateStore.getInputText(TITLE_ID).trim()
        if (title.isEmpty()) return showToast(tr("error.title"), HdStateStore.ToastKind.WARNING)
        // Built from the shared fields first; the start time or day is filled in by whichever
        // clock-mode branch runs below.
        var event = CalendarEvent(
            id = form.id,
            title = title,
            description = stateStore.getInputText(DESCRIPTION_ID),
            clockMode = form.clockMode,
            worldPeriod = form.period,
            category = form.category,
            isServerEvent = form.server,
            remind = form.remind
        )
        if (form.clockMode == CalendarClockMode.REAL_TIME) {
            // runCatching turns any parse failure into null. LocalTime.parse takes ISO times such
            // as 09:30 but rejects 9:30.
            val date = runCatching { LocalDate.parse(stateStore.getInputText(DATE_ID).trim()) }.getOrNull()
            val time = runCatching { LocalTime.parse(stateStore.getInputText(TIME_ID).trim()) }.getOrNull()
            if (date == null || time == null) return showToast(tr("error.date"), HdStateStore.ToastKind.WARNING)
            // The date and time are interpreted in the system zone, the same zone openForm and
            // formatWhen use.
            event = event.copy(startEpochMillis = date.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        } else {
            val day = stateStore.getInputText(DAY_ID).trim().toLongOrNull()
            // The input is one-based: 1 is stored as worldDay 0, while 0, negative numbers and
            // non-numbers are rejected.
            if (day == null || day < 1) return showToast(tr("error.day"), HdStateStore.ToastKind.WARNING)
            event = event.copy(worldDay = day - 1)
        }
        if (form.server) {
            // Server saves only send the event and the announce flag; nothing is stored locally.
            UpsertServerCalendarEventPacket(event, form.announce).sendToServer()
        } else {
            val data = CalendarClientState.getPersonalData()
            // The event's old copy is removed before counting, so editing does not count against
            // the limit. With a limit of 20 and 20 events, editing one leaves 19 others and
            // succeeds, while adding a new one fails.
            val others = data.events.filterNot { it.id == event.id }
            if (others.size >= CobblemonSmartphone.config.calendar.maxPersonalEvents) {
                return showToast(tr("error.full"), HdStateStore.ToastKind.ERROR)
            }
            // The saved event is appended, so an edited event moves to the end of the list.
            CalendarClientState.savePersonal(data.copy(events = others + event))
        }
        draft = null
    }

    /**
     * Keys under which the state store keeps scroll and input state; openForm, buildForm and save
     * must use the same input ids.
     */
    companion object {
        private const val LIST_ID = "calendar_list"
        private const val FORM_ID = "calendar_form"
        private const val TITLE_ID = "calendar_title"
        private const val DESCRIPTION_ID = "calendar_description"
        private const val DATE_ID = "calendar_date"
        private const val TIME_ID = "calendar_time"
        private const val DAY_ID = "calendar_day"
    }
}
