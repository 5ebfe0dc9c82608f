/*
 * Checks that the stack set as SmartphoneHelper.contextSmartphone is what getSmartphone returns
 * for the client's own player (session.client.field_1724). For the server-side player from the
 * same join it returns null. The finally block clears that static context and leaves the session
 * even when an assertion fails, so the phone does not leak into other tests.
 */
package com.selvomex.cobblemon_smartphone.util

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.util.UUID

class SmartphoneHelperTest {
    @Test
    fun `the phone an open screen works on stands for the client player only, not for players on the server`() {
        TestHost.start()
        val session = TestHost.Session("context-world")
        val player = session.join(UUID.randomUUID(), "Ash")
        val clientPhone = class_1799(CobblemonSmartphoneItems.PINK_SMARTPHONE)
        SmartphoneHelper.contextSmartphone = clientPhone
        try {
            assertSame(clientPhone, SmartphoneHelper.getSmartphone(session.client.field_1724))
            // The context is still set here, yet the server player gets null.
            assertNull(SmartphoneHelper.getSmartphone(player))
        } finally {
            SmartphoneHelper.clearClientContext()
            session.leave(player)
        }
    }
}
