package com.selvomex.cobblemon_smartphone.apps

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.api.QuickActionBindings
import com.selvomex.cobblemon_smartphone.network.packet.SaveQuickActionsPacket
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.UUID

class QuickActionBindingsSyncTest {
    @Test
    fun `quick-action keys saved from the client come back on the next join, without invalid slots`() {
        TestHost.start()
        val session = TestHost.Session("quick-actions-world")
        val uuid = UUID.randomUUID()
        var player = session.join(uuid, "Dawn")

        SaveQuickActionsPacket(mapOf(0 to "cobblemon_smartphone:notes", 2 to "cobblemon_smartphone:calendar", 99 to "x:y")).sendToServer()
        session.tick()
        session.leave(player)
        QuickActionBindings.setBindings(emptyMap())

        player = session.join(uuid, "Dawn")
        assertEquals(mapOf(0 to "cobblemon_smartphone:notes", 2 to "cobblemon_smartphone:calendar"), QuickActionBindings.getBindings())
        session.leave(player)
    }
}
