/*
 * Checks server-side drone energy use. Infinite energy is off and the cost is 6000 a second. A
 * drone started by RotomDroneStatePacket is charged once per 20 ticks from the held Rotom phone,
 * and when the next charge would exceed what is left, the drone is stopped without taking that
 * charge. The try/finally puts both config values back even if an assertion fails.
 */
package com.selvomex.cobblemon_smartphone.rotom

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.energy.getEnergy
import com.selvomex.cobblemon_smartphone.energy.getMaxEnergy
import com.selvomex.cobblemon_smartphone.network.packet.RotomDroneStatePacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.server.RotomDroneServerManager
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class RotomDroneServerTest {
    @Test
    fun `a drone flight drains the Rotom phone each second and lands when the battery runs dry`() {
        TestHost.start()
        val rotom = CobblemonSmartphone.config.rotom
        rotom.infiniteEnergy = false
        rotom.droneEnergyPerSecond = 6000
        try {
            val session = TestHost.Session("rotom-drone-world")
            val player = session.join(UUID.randomUUID(), "Lance")
            val phone = class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE)
            SmartphoneHelper.setRotomPhone(phone, true)
            player.method_31548().method_7394(phone)
            val equipped = SmartphoneHelper.getEquippedRotomPhone(player)!!

            // The first argument, true, starts the drone; one tick lets the server handle the
            // packet.
            RotomDroneStatePacket(true, 5.0, 3.0, 5.0, 90f, 10f).sendToServer()
            session.tick()
            assertTrue(RotomDroneServerManager.isPlayerInDrone(player.method_5667()))

            repeat(20) { session.tick() }
            // After 20 ticks, exactly one charge of 6000 has left the battery.
            assertEquals(getMaxEnergy(equipped) - 6000, getEnergy(equipped))

            // The next second's charge is more than is left: the drone is stopped.
            repeat(20) { session.tick() }
            assertFalse(RotomDroneServerManager.isPlayerInDrone(player.method_5667()))
            // Energy is unchanged from the previous check, so stopping took none of the remaining
            // charge, which was less than 6000.
            assertEquals(getMaxEnergy(equipped) - 6000, getEnergy(equipped))
            session.leave(player)
        } finally {
            rotom.infiniteEnergy = true
            rotom.droneEnergyPerSecond = 0
        }
    }
}
