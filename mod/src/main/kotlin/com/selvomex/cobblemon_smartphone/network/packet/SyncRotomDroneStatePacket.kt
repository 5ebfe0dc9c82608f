/*
 * Reports whether a player's drone is active and, if so, its position and facing. encode writes
 * the UUID and flag first and adds coordinates and angles only for an active drone; decode reads
 * the flag and uses it to decide whether to read them.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import java.util.UUID

import net.minecraft.class_2960
import net.minecraft.class_9129

public class SyncRotomDroneStatePacket(
    public val playerUuid: UUID,
    public val active: Boolean,
    public val x: Double = 0.0,
    public val y: Double = 0.0,
    public val z: Double = 0.0,
    public val yaw: Float = 0f,
    public val pitch: Float = 0f,
) : CobblemonSmartphoneNetworkPacket<SyncRotomDroneStatePacket> {
    override val id: class_2960 get() = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(playerUuid)
        buffer.method_52964(active)
        // An inactive drone sends only the UUID and the flag, so decode must read the flag before
        // any coordinate.
        if (active) {
            buffer.method_52940(x)
            buffer.method_52940(y)
            buffer.method_52940(z)
            buffer.method_52941(yaw)
            buffer.method_52941(pitch)
        }
    }

    public companion object {
        public val ID: class_2960 = smartphoneResource("sync_rotom_drone_state")

        public fun decode(buffer: class_9129): SyncRotomDroneStatePacket {
            val playerUuid = buffer.method_10790()
            val active = buffer.readBoolean()
            // When inactive, no further bytes are read and x, y, z, yaw and pitch are all zero,
            // matching the constructor defaults.
            return SyncRotomDroneStatePacket(
                playerUuid = playerUuid,
                active = active,
                x = if (active) buffer.readDouble() else 0.0,
                y = if (active) buffer.readDouble() else 0.0,
                z = if (active) buffer.readDouble() else 0.0,
                yaw = if (active) buffer.readFloat() else 0f,
                pitch = if (active) buffer.readFloat() else 0f,
            )
        }
    }
}
