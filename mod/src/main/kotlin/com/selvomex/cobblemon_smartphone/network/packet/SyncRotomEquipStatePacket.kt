/*
 * Carries one player's Rotom equip state, keyed by UUID, as a flag plus three strings. encode and
 * the companion decode write and read them in the same order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import java.util.UUID

import net.minecraft.class_2960
import net.minecraft.class_9129

class SyncRotomEquipStatePacket(
    val playerUuid: UUID,
    val hasRotom: Boolean,
    val phoneColor: String,
    val accessory: String,
    val ribbonColor: String,
) : CobblemonSmartphoneNetworkPacket<SyncRotomEquipStatePacket> {
    override val id: class_2960
        get() = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(playerUuid)
        buffer.method_52964(hasRotom)
        // These three strings are written without an explicit length limit, unlike the limits of
        // 16 and 64 passed in the other Rotom packets.
        buffer.method_10814(phoneColor)
        buffer.method_10814(accessory)
        buffer.method_10814(ribbonColor)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_rotom_equip_state")

        fun decode(buffer: class_9129): SyncRotomEquipStatePacket {
            val playerUuid = buffer.method_10790()
            val hasRotom = buffer.readBoolean()
            val phoneColor = buffer.method_19772()
            val accessory = buffer.method_19772()
            val ribbonColor = buffer.method_19772()
            // All three strings share one type, so swapping two reads would still compile but
            // would mix up phoneColor, accessory and ribbonColor.
            return SyncRotomEquipStatePacket(playerUuid, hasRotom, phoneColor, accessory, ribbonColor)
        }
    }
}
