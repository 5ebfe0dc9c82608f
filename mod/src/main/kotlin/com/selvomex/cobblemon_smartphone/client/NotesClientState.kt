/*
 * Holds the client's copy of the phone notes and pushes edits back: each local change rebuilds the
 * list, runs it through NotesStorage.sanitize and sends the whole result in a SaveNotesPacket.
 * Server syncs replace the list without sending anything, and clear empties it with no packet.
 */
package com.selvomex.cobblemon_smartphone.client

import com.selvomex.cobblemon_smartphone.network.packet.SaveNotesPacket
import com.selvomex.cobblemon_smartphone.util.NotesStorage
import com.selvomex.cobblemon_smartphone.util.SmartphoneNote

object NotesClientState {
    private var notes: List<SmartphoneNote> = emptyList()

    fun getNotes(): List<SmartphoneNote> = notes

    fun setFromServer(synced: List<SmartphoneNote>) {
        notes = NotesStorage.sanitize(synced)
    }

    fun upsert(note: SmartphoneNote): Boolean {
        // An edited note is removed and re-appended, so before sanitizing it sits at the end of
        // the list.
        val replacement = notes.filterNot { it.id == note.id } + note
        // New notes are rejected once 50 notes exist; existing ones can still be updated.
        if (notes.none { it.id == note.id } && notes.size >= NotesStorage.MAX_NOTES) return false
        notes = NotesStorage.sanitize(replacement)
        SaveNotesPacket(notes).sendToServer()
        // true means the list changed and was sent; the early false return leaves notes untouched
        // and sends nothing.
        return true
    }

    fun delete(noteId: String) {
        // Deleting an unknown id still sends the unchanged list to the server.
        notes = NotesStorage.sanitize(notes.filterNot { it.id == noteId })
        SaveNotesPacket(notes).sendToServer()
    }

    fun togglePin(noteId: String) {
        notes = NotesStorage.sanitize(notes.map {
            if (it.id == noteId) it.copy(pinned = !it.pinned) else it
        })
        SaveNotesPacket(notes).sendToServer()
    }

    fun clear() {
        notes = emptyList()
    }
}
