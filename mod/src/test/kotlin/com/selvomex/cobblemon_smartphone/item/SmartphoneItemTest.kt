/*
 * Checks that the red phone can be looked up by its id string and is the registered
 * RED_SMARTPHONE. It then checks that, once a joined player's inventory holds the phone, using it
 * with the session's client world and player leaves a SmartphoneScreen open on that client.
 * TestHost.start() runs first, and the player leaves the session at the end.
 */
package com.selvomex.cobblemon_smartphone.item

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneScreen
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import net.minecraft.class_1268
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class SmartphoneItemTest {
    @Test
    fun `using a registered phone on the client opens the home screen`() {
        TestHost.start()
        val phone = class_7923.field_41178.method_10223(class_2960.method_60654("cobblemon_smartphone:red_smartphone"))
        assertEquals(CobblemonSmartphoneItems.RED_SMARTPHONE, phone)

        val session = TestHost.Session("item-world")
        val player = session.join(UUID.randomUUID(), "Misty")
        val client = session.client
        client.field_1724.method_31548().method_7394(class_1799(phone))
        // The use call takes the session client's own world and player, so the player must have
        // joined first.
        phone.method_7836(client.field_1687, client.field_1724, class_1268.field_5808)
        assertTrue(client.field_1755 is SmartphoneScreen)
        session.leave(player)
    }
}
