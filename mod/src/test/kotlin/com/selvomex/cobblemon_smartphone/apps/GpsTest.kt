/*
 * Opens the GPS from the server side and checks the client state it fills. After one tick, the
 * client shows `GpsScreen`, and `GpsClientState` lists one biome, plains, in the overworld.
 * Tracking that biome sets a target of 0, 0, 0, and the compass overlay then paints into a 427 ×
 * 240 image. `GpsClientState.reset()` clears the tracking afterwards.
 */
package com.selvomex.cobblemon_smartphone.apps

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.GpsClientState
import com.selvomex.cobblemon_smartphone.client.gui.GpsCompassOverlay
import com.selvomex.cobblemon_smartphone.client.gui.GpsScreen
import com.selvomex.cobblemon_smartphone.network.packet.OpenGpsScreenPacket
import net.minecraft.class_2338
import net.minecraft.class_332
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.image.BufferedImage
import java.util.UUID

class GpsTest {
    @Test
    fun `the server opens the GPS, which lists the world's biomes and tracks the one picked`() {
        TestHost.start()
        val session = TestHost.Session("gps-world")
        val player = session.join(UUID.randomUUID(), "Dawn")

        OpenGpsScreenPacket().sendToPlayer(player)
        session.tick()
        // The packet is handled on the tick, so the screen is checked only after it.
        assertTrue(session.client.field_1755 is GpsScreen)
        assertEquals(listOf("minecraft:plains" to listOf("minecraft:overworld")), GpsClientState.getBiomes().map { it.id to it.dimensions })

        GpsClientState.startTracking("minecraft:plains")
        // The test world's plains target resolves to the origin.
        assertEquals(class_2338(0, 0, 0), GpsClientState.targetPos)
        val hud = BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)
        GpsCompassOverlay.render(class_332(hud))
        // Shifting each pixel right by 24 keeps its alpha. Any non-zero alpha along row 8 shows
        // the overlay drew there.
        assertTrue((0 until 427).any { x -> (hud.getRGB(x, 8) ushr 24) != 0 })
        GpsClientState.reset()
        session.leave(player)
    }
}
