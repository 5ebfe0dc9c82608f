/*
 * Reports whether a Rotom drone is active and, when it is, its position and facing. The wire form
 * is a boolean, followed only when true by three doubles for x, y and z and two floats for yaw and
 * pitch. decode branches on that boolean the same way, so an inactive packet carries just the
 * flag.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * The zero defaults let an inactive state be built from the flag alone.
 */
class RotomDroneStatePacket(
    val active: Boolean,
    val x: Double = 0.0,
    val y: Double = 0.0,
    val z: Double = 0.0,
    val yaw: Float = 0f,
    val pitch: Float = 0f,
) : CobblemonSmartphoneNetworkPacket<RotomDroneStatePacket> {

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_52964(active)
        // The pose is written only when active; decode must mirror this branch, or it would read
        // pose bytes that are not there.
        if (active) {
            buffer.method_52940(x)
            buffer.method_52940(y)
            buffer.method_52940(z)
            buffer.method_52941(yaw)
            buffer.method_52941(pitch)
        }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("rotom_drone_state")

        fun decode(buffer: class_9129): RotomDroneStatePacket {
            val active = buffer.readBoolean()
            return if (active) {
                RotomDroneStatePacket(
                    active = true,
                    x = buffer.readDouble(),
                    y = buffer.readDouble(),
                    z = buffer.readDouble(),
                    yaw = buffer.readFloat(),
                    pitch = buffer.readFloat(),
                )
            } else {
                // Coordinates and angles here are the constructor's zeros, not values read from
                // the buffer.
                RotomDroneStatePacket(active = false)
            }
        }
    }
}
