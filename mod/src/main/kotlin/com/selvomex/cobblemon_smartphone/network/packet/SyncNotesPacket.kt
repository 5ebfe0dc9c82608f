/*
 * Transfers a list of notes. encode passes the notes through NotesStorage.sanitize and writes a
 * count followed by each note's fields, and decode reads the same fields in the same order to
 * rebuild SmartphoneNote values.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.NotesStorage
import com.selvomex.cobblemon_smartphone.util.SmartphoneNote
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class SyncNotesPacket(
    val notes: List<SmartphoneNote>
) : CobblemonSmartphoneNetworkPacket<SyncNotesPacket> {
    companion object {
        val ID: class_2960 = smartphoneResource("sync_notes")

        fun decode(buffer: class_9129): SyncNotesPacket {
            // Up to 50 notes are read, and a larger or negative count is clamped into 0..50.
            val notes = (0 until buffer.method_10816().coerceIn(0, 50)).map {
                // Fields are read in the order encode writes them: id, title, content, pinned,
                // colorTag, updatedAt. colorTag is clamped into 0..5.
                SmartphoneNote(
                    id = buffer.method_10800(64),
                    title = buffer.method_10800(64),
                    content = buffer.method_10800(2000),
                    pinned = buffer.readBoolean(),
                    colorTag = buffer.method_10816().coerceIn(0, 5),
                    updatedAt = buffer.readLong()
                )
            }
            return SyncNotesPacket(notes)
        }
    }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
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
