/*
 * Carries the player's notes as one packet: encode writes a cleaned list, and decode rebuilds each
 * note from the same field order with clamped counts and values.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.NotesStorage
import com.selvomex.cobblemon_smartphone.util.SmartphoneNote
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class SaveNotesPacket(val notes: List<SmartphoneNote>) : CobblemonSmartphoneNetworkPacket<SaveNotesPacket> {
    override val id = ID

    companion object {
        val ID: class_2960 = smartphoneResource("save_notes")

        fun decode(buffer: class_9129): SaveNotesPacket {
            // A count above 50 reads as 50 and a negative one as 0, so one packet yields at most
            // 50 notes.
            val size = buffer.method_10816().coerceIn(0, 50)
            val notes = (0 until size).map {
                // Fields are read in the exact order encode writes them, with the same string
                // limits of 64, 64 and 2000; a colorTag of 9 becomes 5 and -1 becomes 0.
                SmartphoneNote(
                    id = buffer.method_10800(64),
                    title = buffer.method_10800(64),
                    content = buffer.method_10800(2000),
                    pinned = buffer.readBoolean(),
                    colorTag = buffer.method_10816().coerceIn(0, 5),
                    updatedAt = buffer.readLong()
                )
            }
            return SaveNotesPacket(notes)
        }
    }

    override fun encode(buffer: class_9129) {
        // Notes pass through NotesStorage.sanitize before writing, so the count sent is the size
        // of the cleaned list, not of notes.
        val sanitized = NotesStorage.sanitize(notes)
        buffer.method_10804(sanitized.size)
        sanitized.forEach { note ->
            buffer.method_10788(note.id, 64)
            buffer.method_10788(note.title, 64)
            buffer.method_10788(note.content, 2000)
            buffer.method_52964(note.pinned)
            buffer.method_10804(note.colorTag)
            buffer.method_52974(note.updatedAt)
        }
    }
}
