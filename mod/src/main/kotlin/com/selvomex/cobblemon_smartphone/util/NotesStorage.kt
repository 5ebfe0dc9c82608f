/*
 * Stores a player's smartphone notes as a list of compound tags inside the saved-preferences
 * compound obtained by casting the player to PreferencesSaver. write encodes through
 * encodeToListTag and read decodes through decodeFromListTag, and both directions pass through
 * sanitize. So stored and returned lists obey the same length limits, unique ids and order.
 * sortNotes supplies the single ordering shared by sanitize and filterNotes.
 */
package com.selvomex.cobblemon_smartphone.util

import java.util.Locale
import java.util.UUID

import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_3222

object NotesStorage {
    const val MAX_NOTES: Int = 50
    const val MAX_ID_LENGTH: Int = 64
    const val MAX_TITLE_LENGTH: Int = 64
    const val MAX_CONTENT_LENGTH: Int = 2000
    const val COLOR_TAG_COUNT: Int = 6

    private const val KEY_ID = "id"
    private const val KEY_TITLE = "title"
    private const val KEY_CONTENT = "content"
    private const val KEY_PINNED = "pinned"
    private const val KEY_COLOR_TAG = "color_tag"
    private const val KEY_UPDATED_AT = "updated_at"

    // Reads notas guardadas del jugador.
    fun read(player: class_3222): List<SmartphoneNote> {
        val prefs = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`()
        // If the check on the notes key fails, the player simply has no notes and an empty list is
        // returned.
        if (!prefs.method_10573("notes", 9)) return emptyList()
        val listTag = prefs.method_10554("notes", 10)
        return decodeFromListTag(listTag)
    }

    // Persiste notas saneadas en NBT.
    fun write(player: class_3222, notes: List<SmartphoneNote>) {
        val prefs = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`()
        // Replaces the whole stored list, so only what survives sanitize is kept.
        prefs.method_10566("notes", encodeToListTag(notes))
    }

    // Convierte notas a NBT.
    fun encodeToListTag(notes: List<SmartphoneNote>): class_2499 {
        val sanitized = sanitize(notes)
        val listTag = class_2499()
        for (note in sanitized) {
            val tag = class_2487()
            tag.method_10582(KEY_ID, note.id)
            tag.method_10582(KEY_TITLE, note.title)
            tag.method_10582(KEY_CONTENT, note.content)
            tag.method_10556(KEY_PINNED, note.pinned)
            tag.method_10569(KEY_COLOR_TAG, note.colorTag)
            tag.method_10544(KEY_UPDATED_AT, note.updatedAt)
            listTag.add(tag)
        }
        return listTag
    }

    // Reconstruye notas desde NBT y normaliza límites.
    fun decodeFromListTag(listTag: class_2499): List<SmartphoneNote> {
        val parsed = ArrayList<SmartphoneNote>()
        for (i in 0 until listTag.size) {
            val compound = listTag.method_10602(i)
            parsed.add(
                SmartphoneNote(
                    id = compound.method_10558(KEY_ID),
                    title = compound.method_10558(KEY_TITLE),
                    content = compound.method_10558(KEY_CONTENT),
                    pinned = compound.method_10577(KEY_PINNED),
                    colorTag = compound.method_10550(KEY_COLOR_TAG),
                    updatedAt = compound.method_10537(KEY_UPDATED_AT)
                )
            )
        }
        // Sanitizing on load too means edited or older stored data still gets unique ids, clamped
        // fields and the fixed order.
        return sanitize(parsed)
    }

    // Sanea IDs, textos y color para mantener consistencia.
    fun sanitize(notes: List<SmartphoneNote>): List<SmartphoneNote> {
        val seenIds = HashSet<String>()
        // This is only a sizing hint, capped because at most MAX_NOTES entries are returned.
        val result = ArrayList<SmartphoneNote>(notes.size.coerceAtMost(MAX_NOTES))
        for (raw in notes) {
            // Line endings become \n before cutting, so a \r\n pair counts as one character;
            // titles are trimmed, while content keeps its surrounding whitespace.
            val title = raw.title.replace("\r\n", "\n").replace('\r', '\n').trim().take(MAX_TITLE_LENGTH)
            val content = raw.content.replace("\r\n", "\n").replace('\r', '\n').take(MAX_CONTENT_LENGTH)
            // Notes whose title and content are both blank are dropped entirely.
            if (title.isBlank() && content.isBlank()) continue

            var id = raw.id.trim().take(MAX_ID_LENGTH)
            // A blank or repeated id gets a fresh random UUID; input order decides, so the first
            // note with id "a" keeps it and a later one with "a" is renamed.
            if (id.isBlank() || !seenIds.add(id)) {
                id = UUID.randomUUID().toString()
                seenIds.add(id)
            }
            result.add(
                SmartphoneNote(
                    id = id,
                    title = title,
                    content = content,
                    pinned = raw.pinned,
                    colorTag = raw.colorTag.coerceIn(0, COLOR_TAG_COUNT - 1),
                    updatedAt = raw.updatedAt.coerceAtLeast(0L)
                )
            )
        }
        // Sorting before truncation means that, with 51 unpinned notes, the least recently updated
        // one is lost.
        return sortNotes(result).take(MAX_NOTES)
    }

    // Orden fijo: fijadas primero, luego las más recientes, luego por id.
    fun sortNotes(notes: List<SmartphoneNote>): List<SmartphoneNote> {
        return notes.sortedWith(
            compareByDescending<SmartphoneNote> { it.pinned }
                .thenByDescending { it.updatedAt }
                .thenBy { it.id }
        )
    }

    // Filtra notas por subcadena en minúscula.
    fun filterNotes(notes: List<SmartphoneNote>, query: String): List<SmartphoneNote> {
        val q = query.trim().lowercase(Locale.ROOT)
        // A blank query returns every note, still in sorted order.
        if (q.isEmpty()) return sortNotes(notes)
        return sortNotes(notes).filter { note ->
            note.title.lowercase(Locale.ROOT).contains(q) ||
                note.content.lowercase(Locale.ROOT).contains(q)
        }
    }
}
