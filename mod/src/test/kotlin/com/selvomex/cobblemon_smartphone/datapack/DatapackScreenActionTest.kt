/*
 * Runs data pack screens through their server packets. In the first test, a player holding a phone
 * requests a screen's data and gets its placeholders back. An action run with the player's input
 * then answers with a sanitised chat line. In the second test, the joined client opens the screen
 * and runs its `charge` action. Clicking Back afterwards leaves 7000 energy on the context
 * smartphone.
 */
package com.selvomex.cobblemon_smartphone.datapack

import com.selvomex.cobblemon_smartphone.SocialSession
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.gui.DatapackScreen
import com.selvomex.cobblemon_smartphone.energy.getEnergy
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.ExecuteDatapackScreenActionPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestDatapackScreenDataPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackScreenDataPacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import net.minecraft.class_332
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.image.BufferedImage
import java.util.UUID

class DatapackScreenActionTest {
    @Test
    fun `a datapack screen gets its data and runs an action with the player's sanitised input`() {
        TestHost.start()
        val session = TestHost.Session("datapack-action-world")
        val brock = SocialSession.Other(session.server, UUID.randomUUID(), "Brock")
        // Brock holds a phone at index 0 for both requests below.
        brock.player.method_31548().field_7547[0] = class_1799(CobblemonSmartphoneItems.GRAY_SMARTPHONE)

        brock.send(RequestDatapackScreenDataPacket("testpack:trainer_card"))
        session.tick()
        val data = brock.all<SyncDatapackScreenDataPacket>().single()
        // The placeholders fill `player.name` with the sender's name and `score` with "0".
        assertEquals("Brock" to "0", data.placeholders["player.name"] to data.placeholders["score"])

        // Worked example: the input "rock @a {player.uuid}" comes back as "rock a player.uuid".
        // The `@` and the braces are dropped, so the text is not read as a selector or
        // placeholder.
        brock.send(ExecuteDatapackScreenActionPacket("testpack:trainer_card", "send", inputs = mapOf("note" to "rock @a {player.uuid}")))
        session.tick()
        assertEquals("Noted: rock a player.uuid", brock.shown.last())
    }

    @Test
    fun `the energy a pack screen's action spends shows on the home screen that its Back opens`() {
        TestHost.start()
        val session = TestHost.Session("datapack-energy-world")
        val player = session.join(UUID.randomUUID(), "Surge")
        player.method_31548().field_7547[0] = class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE)
        // The tick lets the phone placed in the server inventory appear in the client player's
        // inventory, which the screen is built from.
        session.tick()
        val screen = DatapackScreen(SmartphoneColor.RED, session.client.field_1724!!.method_31548().field_7547[0], "testpack:trainer_card")
        session.client.method_1507(screen)
        // The `charge` action is sent while the datapack screen is open, and the tick applies it.
        ExecuteDatapackScreenActionPacket("testpack:trainer_card", "charge").sendToServer()
        session.tick()
        // The bezel's Back button (drawn at 135, 31 on the large phone) opens the home screen with the phone.
        screen.method_25394(class_332(BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)), 0, 0, 0f)
        screen.method_25402(135.0, 31.0, 0)
        // After Back, the context smartphone reports 7000 energy, the value the action left on the
        // phone.
        assertEquals(7000, getEnergy(SmartphoneHelper.contextSmartphone!!))
        session.leave(player)
    }
}
