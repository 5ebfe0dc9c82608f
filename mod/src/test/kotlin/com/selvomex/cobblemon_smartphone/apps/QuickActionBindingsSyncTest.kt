/*
 * Checks that quick-action slot bindings persist and apply. In the first test, the client saves a
 * slot map to the server and clears its local copy. Rejoining then brings back only the valid
 * slots. In the second test, a click in the settings' quick-actions tab binds slot 0. A single key
 * press then opens the bound app.
 */
package com.selvomex.cobblemon_smartphone.apps

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.api.QuickActionBindings
import com.selvomex.cobblemon_smartphone.client.gui.AppStoreScreen
import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneSettingsScreen
import com.selvomex.cobblemon_smartphone.client.keybind.SmartphoneKeybinds
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.SaveQuickActionsPacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class QuickActionBindingsSyncTest {
    @Test
    fun `quick-action keys saved from the client come back on the next join, without invalid slots`() {
        TestHost.start()
        val session = TestHost.Session("quick-actions-world")
        val uuid = UUID.randomUUID()
        var player = session.join(uuid, "Dawn")

        // Slot 99 with `x:y` is sent along with two valid entries. Only slots 0 and 2 are expected
        // back.
        SaveQuickActionsPacket(mapOf(0 to "cobblemon_smartphone:notes", 2 to "cobblemon_smartphone:calendar", 99 to "x:y")).sendToServer()
        session.tick()
        session.leave(player)
        // Emptying the client copy before rejoining means the map checked afterwards must come
        // from the server on join.
        QuickActionBindings.setBindings(emptyMap())

        player = session.join(uuid, "Dawn")
        assertEquals(mapOf(0 to "cobblemon_smartphone:notes", 2 to "cobblemon_smartphone:calendar"), QuickActionBindings.getBindings())
        session.leave(player)
    }

    @Test
    fun `a slot bound in the settings works at once`() {
        TestHost.start()
        val session = TestHost.Session("quick-settings-world")
        val player = session.join(UUID.randomUUID(), "Cynthia")
        val client = session.client
        client.field_1724!!.method_31548().field_7547[0] = class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE)
        // Starting from no bindings means slot 0 can only be bound by the click below.
        QuickActionBindings.setBindings(emptyMap())
        client.method_1507(SmartphoneSettingsScreen(SmartphoneColor.RED, null, SmartphoneSettingsScreen.SettingsTab.QUICK_ACTIONS))
        // The first slot's row takes the first app, the App Store.
        client.field_1755!!.method_25402(170.0, 60.0, 0)
        // Clearing the screen means an `AppStoreScreen` seen later can only come from the key.
        client.method_1507(null)

        val key = SmartphoneKeybinds.QUICK_ACTION_SLOTS[0]
        // The press is held across one client tick and then released. The tick is where the key
        // takes effect.
        key.method_23481(true)
        client.tick()
        key.method_23481(false)
        assertTrue(client.field_1755 is AppStoreScreen)
        session.leave(player)
    }
}
