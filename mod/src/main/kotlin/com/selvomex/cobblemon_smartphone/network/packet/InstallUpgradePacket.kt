/*
 * Sends a single upgrade key, which is written and read with the same 128-character limit held in
 * MAX_KEY_LENGTH.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class InstallUpgradePacket(
    val upgradeKey: String
) : CobblemonSmartphoneNetworkPacket<InstallUpgradePacket> {
    companion object {
        val ID = smartphoneResource("install_upgrade")
        /**
         * Both encode and decode use this constant, so the writer and the reader always apply one
         * limit.
         */
        private const val MAX_KEY_LENGTH = 128

        fun decode(buffer: class_9129): InstallUpgradePacket = InstallUpgradePacket(
            upgradeKey = buffer.method_10800(MAX_KEY_LENGTH)
        )
    }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10788(upgradeKey, MAX_KEY_LENGTH)
    }
}
