/*
 * Shows the player's notes as a searchable list of cards and edits one note at a time. The single
 * field editing decides which of the two views buildContent builds. Opening the editor, from a
 * card or from the plus button, copies the note's title and content into two shared text inputs
 * through setInput. The pin and colour buttons then replace editing with a modified copy, so those
 * choices exist only on this screen until save. Saving reads the inputs back, refuses a note whose
 * title and content are both blank, and stores it through NotesClientState.upsert; only a
 * successful save, a delete or back returns to the list.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.NotesClientState
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBackground
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdStateStore
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.util.NotesStorage
import com.selvomex.cobblemon_smartphone.util.SmartphoneNote
import java.util.UUID
import net.minecraft.class_1799
import net.minecraft.class_2561

/** The notes app: the player's notes, searchable, pinned ones first; a note opens in the editor. */
class NotesScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43471("cobblemon_smartphone.screen.notes")) {

    override val viewportMode = ViewportMode.Large

    /** The note in the editor; null shows the list. */
    private var editing: SmartphoneNote? = null

    /**
     * Looks up a translation under the notes namespace and returns it as a plain string, e.g.
     * tr("new") reads the key cobblemon_smartphone.notes.new.
     */
    private fun tr(key: String): String = class_2561.method_43471("cobblemon_smartphone.notes.$key").string

    /**
     * Back from the editor drops the unsaved copy and returns to the list without leaving the
     * screen; only from the list does back fall through to the parent behaviour.
     */
    override fun onBackPressed() {
        if (editing != null) editing = null else super.onBackPressed()
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        // Read once into a local because editing is a mutable property, which Kotlin will not
        // smart-cast.
        val note = editing
        if (note == null) buildList(builder) else buildEditor(builder, note)
    }

    private fun buildList(builder: HdBuilder) {
        // The subtitle shows the note count against the storage cap, e.g. "3 / " followed by
        // MAX_NOTES.
        val notes = NotesClientState.getNotes()
        // The plus action opens the editor on a fresh note with a random UUID id and an empty
        // title and content; it is stored only on save, and until then buildEditor treats it as
        // new because no stored note has that id.
        builder.appHeader(
            title = class_2561.method_43471("cobblemon_smartphone.screen.notes").string,
            subtitle = "${notes.size} / ${NotesStorage.MAX_NOTES}",
            icon = HdIconAtlas.Icon.EDIT
        ) { actions ->
            actions.button(icon = HdIconAtlas.Icon.PLUS, onClick = { openEditor(SmartphoneNote(UUID.randomUUID().toString(), "", "")) }) {
                tooltip = tr("new")
            }
        }
        builder.row(gap = 6f, align = HdAlign.CENTER, padding = HdPadding.symmetric(8f, 4f), width = HdSizeSpec.Fill) { row ->
            row.icon(HdIconAtlas.Icon.SEARCH, 11f, HdColorSpec.Token("text_dark_muted"))
            // The query is kept in the state store under SEARCH_ID, capped at 64 characters, so
            // the filter below reads whatever has been typed on each rebuild.
            row.textInput(SEARCH_ID, tr("search"), maxLength = 64)
        }
        // Filtering runs again on every rebuild with the current query; how matching and ordering
        // work is decided by NotesStorage.filterNotes.
        val shown = NotesStorage.filterNotes(notes, stateStore.getInputText(SEARCH_ID))
        // An empty result, whether from no notes or from no match, shows the empty-state text
        // instead of cards.
        builder.scroll(LIST_ID, gap = 6f, padding = HdPadding.symmetric(8f, 4f)) { list ->
            if (shown.isEmpty()) list.emptyState(tr("empty"), icon = HdIconAtlas.Icon.EDIT)
            shown.forEach { buildNoteCard(list, it) }
        }
    }

    private fun buildNoteCard(builder: HdBuilder, note: SmartphoneNote) {
        // A click anywhere on the card opens the editor on this stored note.
        builder.card(gap = 3f, padding = HdPadding.symmetric(9f, 6f), onClick = { openEditor(note) }) { card ->
            card.row(gap = 6f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                row.stack(width = HdSizeSpec.Fixed(4f), height = HdSizeSpec.Fixed(14f)) {
                    // The strip colour is TAG_COLORS indexed by colorTag, so colorTag must lie in
                    // 0 until TAG_COLORS.size (six); any other value makes the array lookup throw.
                    background = HdBackground(HdColorSpec.Fixed(TAG_COLORS[note.colorTag]), radius = 2f)
                }
                // A blank title shows the untitled label, and the title's weight of 1 takes the
                // spare row width so the pin star sits at the right end.
                row.text(note.title.ifBlank { tr("untitled") }, 9.6f, HdTextLayout.Weight.BOLD) { width = HdSizeSpec.Weight(1f) }
                if (note.pinned) row.icon(HdIconAtlas.Icon.STAR_FILLED, 10f, HdColorSpec.Token("gold"))
            }
            // The preview is the first non-blank line of the content, e.g. "\n\nBuy milk\nEggs"
            // previews "Buy milk"; content made only of blank lines shows no preview.
            val preview = note.content.lineSequence().firstOrNull { it.isNotBlank() }
            if (preview != null) card.text(preview, 8f, color = HdColorSpec.Token("text_dark_muted")) { width = HdSizeSpec.Fill }
        }
    }

    /**
     * Call this instead of setting editing directly, because the inputs still hold the last edited
     * text; without setInput a new note would open showing the previous note's title and content.
     */
    private fun openEditor(note: SmartphoneNote) {
        editing = note
        setInput(TITLE_ID, note.title)
        setInput(CONTENT_ID, note.content)
    }

    /**
     * Puts the cursor at the end of the new text and clears the selection, so no selection carried
     * over from earlier text remains.
     */
    private fun setInput(id: String, text: String) {
        val input = stateStore.input(id)
        input.text = text
        input.cursor = text.length
        input.selectionAnchor = null
    }

    private fun buildEditor(builder: HdBuilder, note: SmartphoneNote) {
        // A note counts as new while no stored note shares its id, so the header reads "new" and
        // the delete button stays hidden until the first successful save.
        val isNew = NotesClientState.getNotes().none { it.id == note.id }
        // Pin and colour clicks only swap editing for a copy; typed text survives these swaps
        // because it lives in the inputs, not in the note, and nothing is stored before save.
        builder.appHeader(title = tr(if (isNew) "new" else "edit"), icon = HdIconAtlas.Icon.EDIT) { actions ->
            actions.button(icon = if (note.pinned) HdIconAtlas.Icon.STAR_FILLED else HdIconAtlas.Icon.STAR, variant = ButtonNode.Variant.GHOST,
                onClick = { editing = note.copy(pinned = !note.pinned) }) { tooltip = tr("pin") }
            if (!isNew) {
                // Delete removes the stored note at once and returns to the list.
                actions.button(icon = HdIconAtlas.Icon.TRASH, variant = ButtonNode.Variant.DANGER, onClick = {
                    NotesClientState.delete(note.id)
                    editing = null
                }) { tooltip = tr("delete") }
            }
        }
        builder.column(gap = 6f, padding = HdPadding.symmetric(10f, 8f), width = HdSizeSpec.Fill) { form ->
            form.textInput(TITLE_ID, tr("title_hint"), maxLength = NotesStorage.MAX_TITLE_LENGTH)
            form.textInput(CONTENT_ID, tr("content_hint"), maxLength = NotesStorage.MAX_CONTENT_LENGTH)
            // One round button per tag colour: the loop index is the tag value, and a check marks
            // the tag currently chosen.
            form.row(gap = 5f, align = HdAlign.CENTER) { tags ->
                TAG_COLORS.forEachIndexed { tag, argb ->
                    tags.button(icon = if (tag == note.colorTag) HdIconAtlas.Icon.CHECK else null, radiusDp = 9f,
                        onClick = { editing = note.copy(colorTag = tag) }) {
                        width = HdSizeSpec.Fixed(18f)
                        height = HdSizeSpec.Fixed(18f)
                        background = HdBackground(HdColorSpec.Fixed(argb), radius = 9f)
                    }
                }
            }
            // The save button passes the note as it stands in editing now, so it carries the pin
            // and tag chosen in the editor.
            form.button(tr("save"), HdIconAtlas.Icon.CHECK, onClick = { save(note) }) { width = HdSizeSpec.Fill }
        }
    }

    private fun save(note: SmartphoneNote) {
        // Title and content are read from the inputs rather than from note, and updatedAt is
        // stamped with the current time in epoch milliseconds.
        val edited = note.copy(
            title = stateStore.getInputText(TITLE_ID),
            content = stateStore.getInputText(CONTENT_ID),
            updatedAt = System.currentTimeMillis()
        )
        // A note whose title and content are both blank is refused with a warning, and the editor
        // stays open.
        if (edited.title.isBlank() && edited.content.isBlank()) {
            showToast(tr("blank"), HdStateStore.ToastKind.WARNING)
            return
        }
        // When upsert returns false, the notes-full error is shown and the editor stays open, so
        // the typed text is kept.
        if (!NotesClientState.upsert(edited)) {
            showToast(tr("full"), HdStateStore.ToastKind.ERROR)
            return
        }
        editing = null
    }

    companion object {
        /**
         * Keys into the state store; TITLE_ID and CONTENT_ID are shared by every note the editor
         * opens.
         */
        private const val SEARCH_ID = "notes_search"
        private const val LIST_ID = "notes_list"
        private const val TITLE_ID = "note_title"
        private const val CONTENT_ID = "note_content"

        /** The colour of each of the NotesStorage.COLOR_TAG_COUNT tags. */
        private val TAG_COLORS = intArrayOf(
            0xFF9E9E9E.toInt(), 0xFFE57373.toInt(), 0xFFFFB74D.toInt(),
            0xFF81C784.toInt(), 0xFF64B5F6.toInt(), 0xFFBA68C8.toInt()
        )
    }
}
