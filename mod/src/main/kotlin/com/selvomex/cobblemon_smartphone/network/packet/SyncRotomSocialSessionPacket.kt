/*
 * Carries one Rotom social gathering session as a session UUID, its participant UUIDs, an active
 * flag, an anchor position, a horizontal direction, a pattern seed and a duration. encode writes
 * these fields in a fixed order, and the companion decode reads them back in that same order. Any
 * change to one side must be made to the other. The participant list is framed by writing its size
 * first.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.ArrayList
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Synchronizes one Rotom social gathering session.
 */
class SyncRotomSocialSessionPacket(
    val sessionId: UUID,
    val participants: List<UUID>,
    val active: Boolean,
    val anchorX: Double,
    val anchorY: Double,
    val anchorZ: Double,
    val dirX: Double,
    val dirZ: Double,
    val patternSeed: Int,
    val durationTicks: Int
) : CobblemonSmartphoneNetworkPacket<SyncRotomSocialSessionPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(sessionId)
        // The size is written before the UUIDs so that decode knows how many to read; an empty
        // list writes only the size and no UUIDs.
        buffer.method_10804(participants.size)
        participants.forEach { participant -> buffer.method_10797(participant) }
        buffer.method_52964(active)
        buffer.method_52940(anchorX)
        buffer.method_52940(anchorY)
        buffer.method_52940(anchorZ)
        buffer.method_52940(dirX)
        buffer.method_52940(dirZ)
        buffer.method_53002(patternSeed)
        buffer.method_53002(durationTicks)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_rotom_social_session")

        fun decode(buffer: class_9129): SyncRotomSocialSessionPacket {
            val sessionId = buffer.method_10790()
            // count comes from the buffer and presizes the list. A count of zero gives an empty
            // list, and reading goes straight on to the active flag.
            val count = buffer.method_10816()
            val participants = ArrayList<UUID>(count)
            repeat(count) {
                participants.add(buffer.method_10790())
            }
            // Named arguments are evaluated in the order written, so these reads follow encode's
            // order after the participants.
            return SyncRotomSocialSessionPacket(
                sessionId = sessionId,
                participants = participants,
                active = buffer.readBoolean(),
                anchorX = buffer.readDouble(),
                anchorY = buffer.readDouble(),
                anchorZ = buffer.readDouble(),
                dirX = buffer.readDouble(),
                dirZ = buffer.readDouble(),
                patternSeed = buffer.readInt(),
                durationTicks = buffer.readInt()
            )
        }
    }
}
