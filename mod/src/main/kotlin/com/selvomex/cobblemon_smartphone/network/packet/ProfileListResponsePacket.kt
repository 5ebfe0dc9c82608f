/*
 * Carries the answer to a profile list request: the target UUID, which list was asked for, and up
 * to 250 trainer summaries. encode writes the UUID, the list type's ordinal, a count and then each
 * summary. decode reads them back in that same order, so the two must change together.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialTrainerSummary
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

class ProfileListResponsePacket(
    val targetUuid: UUID,
    val listType: RequestProfileListPacket.ListType,
    val trainers: List<SocialTrainerSummary>,
) : CobblemonSmartphoneNetworkPacket<ProfileListResponsePacket> {

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(targetUuid)
        buffer.method_10804(listType.ordinal)
        // Only the first 250 trainers are sent, and the count written is that of the cut list, so
        // 300 trainers put 250 on the wire.
        val sent = trainers.take(250)
        buffer.method_10804(sent.size)
        sent.forEach { trainer -> trainer.encode(buffer) }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("profile_list_response")

        fun decode(buffer: class_9129): ProfileListResponsePacket {
            val uuid = buffer.method_10790()
            // An unknown ordinal becomes DIRECTORY through byId rather than failing.
            val type = RequestProfileListPacket.ListType.byId(buffer.method_10816())
            // The count is clamped to 0..250, so a negative value gives an empty list.
            val count = buffer.method_10816().coerceIn(0, 250)
            val trainers = List(count) { SocialTrainerSummary.decode(buffer) }
            return ProfileListResponsePacket(uuid, type, trainers)
        }
    }
}
