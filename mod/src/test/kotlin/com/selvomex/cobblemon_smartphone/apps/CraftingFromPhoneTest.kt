/*
 * Checks the crafting app both ways. A second player sends the open-crafting packet straight to
 * the server, and the joined player clicks `CraftingAction`. Either way, the server-side player
 * ends with a `class_1714` in `field_7512` after a tick. The second test also swaps the global
 * config to show that the app leaves the enabled list.
 */
package com.selvomex.cobblemon_smartphone.apps

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.SocialSession
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.actions.CraftingAction
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.config.SmartphoneConfig
import com.selvomex.cobblemon_smartphone.network.packet.OpenCraftingTablePacket
import net.minecraft.class_1714
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class CraftingFromPhoneTest {
    @Test
    fun `the phone opens a crafting grid that stays usable without a table`() {
        TestHost.start()
        val session = TestHost.Session("crafting-world")
        // `SocialSession.Other` adds a player whose packets go to the server without a client
        // screen.
        val may = SocialSession.Other(session.server, UUID.randomUUID(), "May")

        may.send(OpenCraftingTablePacket())
        session.tick()
        val handler = may.player.field_7512
        // `method_7597(may.player)` must be true, so the grid stays valid with no crafting table
        // near the player.
        assertTrue(handler is class_1714 && handler.method_7597(may.player))
    }

    @Test
    fun `the crafting app asks the server for the grid, and is gone with crafting turned off`() {
        TestHost.start()
        val session = TestHost.Session("crafting-app-world")
        val player = session.join(UUID.randomUUID(), "Brendan")
        assertTrue(CraftingAction in SmartphoneActionRegistry.getEnabledActions())
        // The click only reaches the server after the tick, so the handler is checked after
        // `session.tick()`.
        CraftingAction.onClick()
        session.tick()
        assertTrue(player.field_7512 is class_1714)

        val config = CobblemonSmartphone.config
        // `getEnabledActions` is read after the swap, so it follows the current config rather than
        // one captured at start-up.
        CobblemonSmartphone.config = SmartphoneConfig(features = SmartphoneConfig.Features(enableCrafting = false))
        try {
            assertFalse(CraftingAction in SmartphoneActionRegistry.getEnabledActions())
        } finally {
            CobblemonSmartphone.config = config
        }
        session.leave(player)
    }
}
