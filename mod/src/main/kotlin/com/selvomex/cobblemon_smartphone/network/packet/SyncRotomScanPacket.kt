package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * This packet synchronizes the Rotom Scanner state.
 *
 * @property scannerPlayerUuid The UUID of the player who is scanning.
 * @property targetEntityId The ID of the entity being scanned.
 * @property phase The scan phase (one of the PHASE_* constants).
 * @property progressTicks The current progress in ticks for the scan.
 * @property totalTicks The total duration in ticks for the scan.
 * @property isPrioritized Whether this scan is prioritized.
 * @property isAlreadyRegistered Whether the target is already registered.
 */
class SyncRotomScanPacket(
    val scannerPlayerUuid: UUID,
    val targetEntityId: Int,
    val phase: Int,
    val progressTicks: Int,
    val totalTicks: Int,
    val isPrioritized: Boolean,
    val isAlreadyRegistered: Boolean
) : CobblemonSmartphoneNetworkPacket<SyncRotomScanPacket> {

    override val id: class_2960 = ID

    /**
     * Write order is the wire format. decode reads the UUID, four ints and then two booleans in
     * exactly this order, so any change here must be mirrored there.
     */
    override fun encode(buffer: class_9129) {
        buffer.method_10797(scannerPlayerUuid)
        buffer.method_10804(targetEntityId)
        buffer.method_10804(phase)
        buffer.method_10804(progressTicks)
        buffer.method_10804(totalTicks)
        buffer.method_52964(isPrioritized)
        buffer.method_52964(isAlreadyRegistered)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_rotom_scan")

        /**
         * decode passes phase through without checking it, so receivers may see a value outside
         * these four constants.
         */
        const val PHASE_APPROACHING = 0
        const val PHASE_SCANNING = 1
        const val PHASE_RETURNING = 2
        const val PHASE_IDLE = -1

        fun decode(buffer: class_9129): SyncRotomScanPacket {
            // Arguments are evaluated left to right, which keeps each read lined up with its
            // constructor parameter.
            return SyncRotomScanPacket(
                buffer.method_10790(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.readBoolean(),
                buffer.readBoolean()
            )
        }
    }
}
