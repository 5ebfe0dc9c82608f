/*
 * Runs the phone's apps against a test host. Each test starts the host, opens a named world
 * session and joins a player. It then clicks actions or screens and checks which screen class
 * `session.client.field_1755` holds afterwards. The first test follows a calendar event from a
 * server command to the app badge, and then opens five more apps. The second fills the home screen
 * with datapack apps and clicks where the settings gear begins. The third installs an SD card
 * upgrade through the App Store and opens the structure compass.
 */
package com.selvomex.cobblemon_smartphone.apps

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.actions.AppStoreAction
import com.selvomex.cobblemon_smartphone.actions.CalculatorAction
import com.selvomex.cobblemon_smartphone.actions.CalendarAction
import com.selvomex.cobblemon_smartphone.actions.GpsAction
import com.selvomex.cobblemon_smartphone.actions.NotesAction
import com.selvomex.cobblemon_smartphone.actions.PokeInfoAction
import com.selvomex.cobblemon_smartphone.actions.ProfileAction
import com.selvomex.cobblemon_smartphone.actions.RotomAppAction
import com.selvomex.cobblemon_smartphone.actions.StructureCompassAction
import com.selvomex.cobblemon_smartphone.api.DatapackAction
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.calendar.CalendarPersonalStorage
import com.selvomex.cobblemon_smartphone.client.gui.AppStoreScreen
import com.selvomex.cobblemon_smartphone.client.gui.CalculatorScreen
import com.selvomex.cobblemon_smartphone.client.gui.CalendarScreen
import com.selvomex.cobblemon_smartphone.client.gui.GpsScreen
import com.selvomex.cobblemon_smartphone.client.gui.NotesScreen
import com.selvomex.cobblemon_smartphone.client.gui.PokeInfoScreen
import com.selvomex.cobblemon_smartphone.client.gui.ProfileScreen
import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneScreen
import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneSettingsScreen
import com.selvomex.cobblemon_smartphone.client.gui.StructureCompassScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdStateStore
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.InstallUpgradePacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncedActionData
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.upgrade.setSdCardUpgrade
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import net.minecraft.class_332
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.image.BufferedImage
import java.util.UUID

/**
 * Each test builds its own world session by name, and each leaves its player at the end.
 */
class AppLaunchTest {
    @Test
    fun `the calendar, notes and calculator open from their icons and draw, and opening the calendar clears its badge`() {
        TestHost.start()
        val session = TestHost.Session("app-launch-world")
        val player = session.join(UUID.randomUUID(), "Cynthia")
        // Adds a world-time event with the smartphone calendar command text. The badge is read
        // only after the following tick.
        session.server.method_3734().method_44252(session.server.method_3739(), "smartphone calendar add world 2 night event Moon watch")
        session.tick()
        // Exactly one unseen server event gives a badge count of 1.
        assertEquals(1, CalendarAction.badgeCount())

        // A context colour is set before every `onClick` in these tests, and the loop below
        // repeats it for each app.
        SmartphoneHelper.setContextColor(SmartphoneColor.PINK)
        CalendarAction.onClick()
        val calendar = session.client.field_1755
        assertTrue(calendar is CalendarScreen)
        // Draws the calendar into a 427 × 240 ARGB image. The badge clears only after this draw
        // and the tick that follows.
        calendar!!.method_25394(class_332(BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)), 0, 0, 0f)
        session.tick()
        assertEquals(0, CalendarAction.badgeCount())
        // The one event added above is now stored as seen for this player.
        assertEquals(1, CalendarPersonalStorage.read(player).seenServerEventIds.size)

        // Each action is paired with the exact screen class its click must open.
        val opened = listOf(
            NotesAction to NotesScreen::class, CalculatorAction to CalculatorScreen::class, PokeInfoAction to PokeInfoScreen::class,
            GpsAction to GpsScreen::class, ProfileAction to ProfileScreen::class
        )
        // All five apps must be enabled, so a disabled one fails here rather than inside the loop.
        assertTrue(SmartphoneActionRegistry.getEnabledActions().containsAll(opened.map { it.first }))
        for ((action, screen) in opened) {
            SmartphoneHelper.setContextColor(SmartphoneColor.PINK)
            action.onClick()
            // `!!` fails the test if the click left no screen.
            val opened = session.client.field_1755!!
            // The comparison is by exact class, so a subclass of the expected screen would not
            // pass.
            assertEquals(screen, opened::class)
            // Drawing each opened screen once checks that it can paint without throwing.
            opened.method_25394(class_332(BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)), 0, 0, 0f)
        }
        session.leave(player)
    }

    @Test
    fun `the open phone is its apps' context, and a full page keeps clear of the settings gear`() {
        TestHost.start()
        val session = TestHost.Session("home-screen-world")
        val player = session.join(UUID.randomUUID(), "Misty")
        val client = session.client
        // A red phone goes into index 0 of `field_7547`, while the home screen below is opened on
        // a separate blue Rotom phone.
        client.field_1724!!.method_31548().field_7547[0] = class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE)
        val rotomPhone = class_1799(CobblemonSmartphoneItems.BLUE_SMARTPHONE).also { SmartphoneHelper.setRotomPhone(it, true) }
        // Twenty datapack apps, `test:app0` to `test:app19`, fill the home screen far enough to
        // reach the gear's area.
        repeat(20) { SmartphoneActionRegistry.register(DatapackAction(SyncedActionData("test:app$it", "test:a.png", "test:a.png"))) }

        client.method_1507(SmartphoneScreen(SmartphoneColor.BLUE, rotomPhone))
        // With the Rotom phone open, the Rotom app is enabled, even though the inventory's red
        // phone is not a Rotom phone.
        assertTrue(RotomAppAction.isEnabled)
        // The gear's top edge (60, 184 into the phone drawn at 148, 16), where a fifth row's third icon would end.
        client.field_1755!!.method_25402(213.0, 201.0, 0)
        // The click at 213, 201 lies 5 right of and 1 below the gear corner at 148 + 60 = 208, 16
        // + 184 = 200. The settings screen, not an app icon, took it.
        assertTrue(client.field_1755 is SmartphoneSettingsScreen)
        // Once the settings screen has replaced the Rotom phone's home screen, the Rotom app is no
        // longer enabled.
        assertFalse(RotomAppAction.isEnabled)
        // Removes the twenty test apps, so later tests on the same host do not see them.
        SmartphoneActionRegistry.clearDatapackActions()
        session.leave(player)
    }

    @Test
    fun `an SD card installed in the App Store shows its result and puts the structure compass on the phone`() {
        TestHost.start()
        val session = TestHost.Session("app-store-world")
        val player = session.join(UUID.randomUUID(), "Brock")
        // The phone sits at index 0 and the SD card carrying the structure compass upgrade at
        // index 1 of the player's `field_7547`.
        player.method_31548().field_7547[0] = class_1799(CobblemonSmartphoneItems.GREEN_SMARTPHONE)
        player.method_31548().field_7547[1] = class_1799(CobblemonSmartphoneItems.SD_CARD).also { setSdCardUpgrade(it, "upgrade_structure_compass") }
        // A separate phone stack is used for the screens. The same stack is reopened after the
        // install.
        val phone = class_1799(CobblemonSmartphoneItems.GREEN_SMARTPHONE)
        session.client.method_1507(SmartphoneScreen(SmartphoneColor.GREEN, phone))
        // Precondition: the compass app is absent before anything is installed.
        assertFalse(StructureCompassAction in SmartphoneActionRegistry.getEnabledActions())

        AppStoreAction.onClick()
        val store = session.client.field_1755 as AppStoreScreen
        // Sends the install packet directly while the store screen is open, so the store can
        // receive the result.
        InstallUpgradePacket("upgrade_structure_compass").sendToServer()
        session.tick()
        // The result reaches the open store's state store as a SUCCESS toast.
        assertEquals(HdStateStore.ToastKind.SUCCESS, store.stateStore.currentToast()!!.kind)

        // Reopening the home screen on the same phone stack is followed by the compass app being
        // enabled and opening its screen.
        session.client.method_1507(SmartphoneScreen(SmartphoneColor.GREEN, phone))
        assertTrue(StructureCompassAction in SmartphoneActionRegistry.getEnabledActions())
        StructureCompassAction.onClick()
        assertTrue(session.client.field_1755 is StructureCompassScreen)
        session.leave(player)
    }
}
