/*
 * Carries a player's profile edits. encode writes nine fields in a fixed order, and decode reads
 * them back in that same order, so adding or moving a field means changing both sides together.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class UpdateProfilePacket(
    val bio: String,
    val favoritePartySlot: Int,
    val status: String = "",
    val bannerType: String = "",
    val syncTeamAction: Int = 0,
    val showTeam: Boolean = true,
    val acceptInteractions: Boolean = true,
    val dmMutualOnly: Boolean = false,
    val displayName: String = "",
) : CobblemonSmartphoneNetworkPacket<UpdateProfilePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // Each string's length cap here must match the cap passed to the matching read in decode:
        // 512, 128, 64 and 64.
        buffer.method_10788(bio, 512)
        buffer.method_10804(favoritePartySlot)
        buffer.method_10788(status, 128)
        buffer.method_10788(bannerType, 64)
        buffer.method_10804(syncTeamAction)
        // The three booleans are written back to back, so swapping their order on only one side
        // would quietly give one flag another flag's value.
        buffer.method_52964(showTeam)
        buffer.method_52964(acceptInteractions)
        buffer.method_52964(dmMutualOnly)
        buffer.method_10788(displayName, 64)
    }

    companion object {
        val ID = smartphoneResource("update_profile")

        fun decode(buffer: class_9129): UpdateProfilePacket {
            return UpdateProfilePacket(
                bio = buffer.method_10800(512),
                favoritePartySlot = buffer.method_10816(),
                status = buffer.method_10800(128),
                bannerType = buffer.method_10800(64),
                syncTeamAction = buffer.method_10816(),
                showTeam = buffer.readBoolean(),
                acceptInteractions = buffer.readBoolean(),
                dmMutualOnly = buffer.readBoolean(),
                displayName = buffer.method_10800(64),
            )
        }
    }
}
