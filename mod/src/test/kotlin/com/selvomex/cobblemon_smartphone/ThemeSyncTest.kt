/*
 * Tests phone themes and skins between the settings screen, the phone item and the player. The
 * first test picks a theme and shows it is written both on the phone in the inventory and in the
 * client's preferred theme. It then shows both come back after leaving and rejoining. The other
 * two tests drive the settings screen: one by reading pixels from its drawing, the other by
 * simulated clicks on its rows.
 */
package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneSettingsScreen
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.SaveThemePacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.skin.getSkinId
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.theme.getTheme
import net.minecraft.class_1799
import net.minecraft.class_332
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.image.BufferedImage
import java.util.UUID

class ThemeSyncTest {
    @Test
    fun `a theme picked on the phone is saved on the player and the phone and synced back on join`() {
        TestHost.start()
        val session = TestHost.Session("theme-world")
        val uuid = UUID.randomUUID()
        var player = session.join(uuid, "Brock")
        // The blue phone goes into the inventory, and the check below finds it in the first slot.
        player.method_31548().method_7394(class_1799(CobblemonSmartphoneItems.BLUE_SMARTPHONE))

        // The theme is sent from the client, and the tick lets the server write it to the phone.
        SaveThemePacket("cobblemon_smartphone:ocean").sendToServer()
        session.tick()
        assertEquals("cobblemon_smartphone:ocean", player.method_31548().field_7547[0].getTheme())
        assertEquals("cobblemon_smartphone:ocean", SmartphoneThemeHelper.clientPreferredTheme)

        session.leave(player)
        // The client value is cleared so the check after rejoining must come from the sync on
        // join.
        SmartphoneThemeHelper.clientPreferredTheme = null
        player = session.join(uuid, "Brock")
        assertEquals("cobblemon_smartphone:ocean", SmartphoneThemeHelper.clientPreferredTheme)
        // The phone was saved with the player, its theme with it.
        assertEquals("cobblemon_smartphone:ocean", player.method_31548().field_7547[0].getTheme())
        session.leave(player)
    }

    @Test
    fun `the settings' themes tab previews each theme's wallpaper beside its name`() {
        TestHost.start()
        val session = TestHost.Session("theme-preview-world")
        val player = session.join(UUID.randomUUID(), "Erika")
        val screen = SmartphoneSettingsScreen(SmartphoneColor.RED, null, SmartphoneSettingsScreen.SettingsTab.THEMES)
        session.client.method_1507(screen)
        val image = BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)
        screen.method_25394(class_332(image), 0, 0, 0f)
        // testpack's sunset wallpaper is one orange; its 13 × 20 preview stands left of the names (x 160).
        val orange = (148 until 280).flatMap { x -> (58 until 196).map { y -> x to y } }.filter { (x, y) -> image.getRGB(x, y) == 0xFFFF8020.toInt() }
        // isNotEmpty is needed because all() is true on an empty list. Together the two checks
        // require orange pixels that fall only within x 160 to 172.
        assertTrue(orange.isNotEmpty() && orange.all { it.first in 160 until 173 })
        session.leave(player)
    }

    @Test
    fun `a skin that a battery installed from the open settings unlocks is applied there at once`() {
        TestHost.start()
        val session = TestHost.Session("battery-skin-world")
        val player = session.join(UUID.randomUUID(), "Surge")
        // The phone and a tier-3 battery go into the first two slots, and the tick syncs them to
        // the client.
        player.method_31548().field_7547[0] = class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE)
        player.method_31548().field_7547[1] = class_1799(CobblemonSmartphoneItems.BATTERY_TIER3)
        session.tick()
        // The screen is given the client's copy of the phone from slot 0.
        val screen = SmartphoneSettingsScreen(SmartphoneColor.RED, session.client.field_1724!!.method_31548().field_7547[0], SmartphoneSettingsScreen.SettingsTab.BATTERY)
        session.client.method_1507(screen)
        // The battery's row, then the Skins tab and its second row, testpack's Volt (the phone is drawn at 148, 16).
        screen.method_25402(200.0, 62.0, 0)
        session.tick()
        // Two clicks with no tick between them: one opens the Skins tab and the next picks its
        // second row.
        screen.method_25402(200.0, 47.0, 0)
        screen.method_25402(200.0, 73.0, 0)
        session.tick()
        // The skin id is read from the server player's phone, so the choice reached the server.
        assertEquals("testpack:volt", player.method_31548().field_7547[0].getSkinId())
        session.leave(player)
    }
}
