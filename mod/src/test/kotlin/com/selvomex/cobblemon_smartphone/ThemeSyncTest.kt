package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.network.packet.SaveThemePacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.theme.getTheme
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.UUID

class ThemeSyncTest {
    @Test
    fun `a theme picked on the phone is saved on the player and the phone and synced back on join`() {
        TestHost.start()
        val session = TestHost.Session("theme-world")
        val uuid = UUID.randomUUID()
        var player = session.join(uuid, "Brock")
        player.method_31548().method_7394(class_1799(CobblemonSmartphoneItems.BLUE_SMARTPHONE))

        SaveThemePacket("cobblemon_smartphone:ocean").sendToServer()
        session.tick()
        assertEquals("cobblemon_smartphone:ocean", player.method_31548().field_7547[0].getTheme())
        assertEquals("cobblemon_smartphone:ocean", SmartphoneThemeHelper.clientPreferredTheme)

        session.leave(player)
        SmartphoneThemeHelper.clientPreferredTheme = null
        player = session.join(uuid, "Brock")
        assertEquals("cobblemon_smartphone:ocean", SmartphoneThemeHelper.clientPreferredTheme)
        // The phone was saved with the player, its theme with it.
        assertEquals("cobblemon_smartphone:ocean", player.method_31548().field_7547[0].getTheme())
        session.leave(player)
    }
}
