package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Sent when the player follows or unfollows another player.
 *
 * @property targetUuid The UUID of the player to follow or unfollow.
 */
class ToggleFollowPacket(
    val targetUuid: UUID
) : CobblemonSmartphoneNetworkPacket<ToggleFollowPacket> {

    override val id: class_2960 = ID

    /**
     * The payload is only the target UUID. Any new field must be appended here and read in the
     * same order in decode.
     */
    override fun encode(buffer: class_9129) {
        buffer.method_10797(targetUuid)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("toggle_follow")

        fun decode(buffer: class_9129): ToggleFollowPacket {
            return ToggleFollowPacket(buffer.method_10790())
        }
    }
}
