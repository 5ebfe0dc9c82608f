/*
 * Reports the outcome of installing an upgrade: the key, a success flag, a message key and the
 * capacity added, which defaults to 0 when not given. encode and decode handle these fields in the
 * same fixed order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class InstallUpgradeResultPacket(
    val upgradeKey: String,
    val success: Boolean,
    val messageKey: String,
    val addedCapacity: Int = 0
) : CobblemonSmartphoneNetworkPacket<InstallUpgradeResultPacket> {
    companion object {
        val ID = smartphoneResource("install_upgrade_result")
        private const val MAX_STRING_LENGTH = 128

        /**
         * Kotlin evaluates these named arguments in the order they are written, so the reads
         * follow encode's order: key, flag, message, then capacity.
         */
        fun decode(buffer: class_9129): InstallUpgradeResultPacket = InstallUpgradeResultPacket(
            upgradeKey = buffer.method_10800(MAX_STRING_LENGTH),
            success = buffer.readBoolean(),
            messageKey = buffer.method_10800(MAX_STRING_LENGTH),
            addedCapacity = buffer.method_10816()
        )
    }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10788(upgradeKey, MAX_STRING_LENGTH)
        buffer.method_52964(success)
        buffer.method_10788(messageKey, MAX_STRING_LENGTH)
        buffer.method_10804(addedCapacity)
    }
}
