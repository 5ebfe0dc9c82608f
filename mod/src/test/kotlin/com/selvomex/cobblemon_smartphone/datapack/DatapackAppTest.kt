/*
 * Checks that an app from the test data pack reaches the client's registry. Only the pack's app
 * for a loaded mod appears among the enabled apps. A second player holding a phone then sends the
 * execute packet for the app. The server answers with exactly one open-screen packet carrying the
 * same screen id.
 */
package com.selvomex.cobblemon_smartphone.datapack

import com.selvomex.cobblemon_smartphone.SocialSession
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.api.DatapackAction
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.network.packet.ExecuteDatapackActionPacket
import com.selvomex.cobblemon_smartphone.network.packet.OpenDatapackScreenPacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class DatapackAppTest {
    @Test
    fun `a datapack app reaches the client's apps and its click opens its screen`() {
        TestHost.start()
        val session = TestHost.Session("datapack-app-world")
        val me = session.join(UUID.randomUUID(), "Ash")
        // The app defined by the test pack is registered as a `DatapackAction` on the client.
        assertTrue(SmartphoneActionRegistry.getActionById("testpack:trainer_card") is DatapackAction)
        // An app for a mod that is not loaded is synced but not shown.
        assertEquals(listOf("testpack:trainer_card"), SmartphoneActionRegistry.getEnabledActions().filter { it.id.startsWith("testpack:") }.map { it.id })

        val gary = SocialSession.Other(session.server, UUID.randomUUID(), "Gary")
        // Gary's phone goes into index 0 of `field_7547` before he runs the app.
        gary.player.method_31548().field_7547[0] = class_1799(CobblemonSmartphoneItems.PURPLE_SMARTPHONE)
        gary.send(ExecuteDatapackActionPacket("testpack:trainer_card"))
        session.tick()
        // `single()` fails if the server sent Gary no open-screen packet or more than one.
        assertEquals("testpack:trainer_card", gary.all<OpenDatapackScreenPacket>().single().screenId)
        session.leave(me)
    }
}
