/*
 * Drives the smartphone screen commands from the client's chat. `smartphone screens` lists the
 * pack's screen. `smartphone screen` is refused with "You have no smartphone." until the player
 * holds one. With a phone, the command opens `DatapackScreen`. That screen's data, with the
 * player's name, arrives a tick later and is then drawn once.
 */
package com.selvomex.cobblemon_smartphone.datapack

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.gui.DatapackScreen
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenClientState
import net.minecraft.class_1799
import net.minecraft.class_332
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.image.BufferedImage
import java.util.UUID

class DatapackScreenCommandTest {
    @Test
    fun `a screen from a data pack is listed, refused without a phone and opened with one`() {
        TestHost.start()
        val session = TestHost.Session("datapack-command-world")
        val shown = mutableListOf<String>()
        // Every message shown on the client is collected, so the command replies can be read.
        session.client.messageSink = java.util.function.BiConsumer { message, _ -> shown += message.string }
        val player = session.join(UUID.randomUUID(), "Misty")
        val chat = session.client.method_1562()

        chat.method_45730("smartphone screens")
        // The listing is passed as the assertion's text, so a failure shows everything received.
        assertTrue(shown.last().contains("testpack:trainer_card"), shown.toString())

        chat.method_45730("smartphone screen testpack:trainer_card")
        // Without a phone anywhere in the inventory, the command is refused with this message.
        assertEquals("You have no smartphone.", shown.last())

        player.method_31548().field_7547[0] = class_1799(CobblemonSmartphoneItems.BLUE_SMARTPHONE)
        chat.method_45730("smartphone screen testpack:trainer_card")
        // One tick carries the open request back to the client before the screen is checked.
        session.tick()
        val screen = session.client.field_1755
        assertTrue(screen is DatapackScreen, screen.toString())
        // Opening asks the server for the screen's data, which arrives on the next tick.
        session.tick()
        // The `player.name` placeholder holds the joined player's name.
        assertEquals("Misty", DatapackScreenClientState.getData("testpack:trainer_card")!!.placeholders["player.name"])
        // Drawing the screen with the data present checks that it paints without throwing.
        screen!!.method_25394(class_332(BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)), 0, 0, 0f)
        session.leave(player)
    }
}
