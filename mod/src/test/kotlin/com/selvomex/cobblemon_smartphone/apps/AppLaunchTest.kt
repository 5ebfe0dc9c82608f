package com.selvomex.cobblemon_smartphone.apps

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.actions.CalculatorAction
import com.selvomex.cobblemon_smartphone.actions.CalendarAction
import com.selvomex.cobblemon_smartphone.actions.NotesAction
import com.selvomex.cobblemon_smartphone.calendar.CalendarPersonalStorage
import com.selvomex.cobblemon_smartphone.client.gui.CalculatorScreen
import com.selvomex.cobblemon_smartphone.client.gui.CalendarScreen
import com.selvomex.cobblemon_smartphone.client.gui.NotesScreen
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_332
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.image.BufferedImage
import java.util.UUID

class AppLaunchTest {
    @Test
    fun `the calendar, notes and calculator open from their icons and draw, and opening the calendar clears its badge`() {
        TestHost.start()
        val session = TestHost.Session("app-launch-world")
        val player = session.join(UUID.randomUUID(), "Cynthia")
        session.server.method_3734().method_44252(session.server.method_3739(), "smartphone calendar add world 2 night event Moon watch")
        session.tick()
        assertEquals(1, CalendarAction.badgeCount())

        SmartphoneHelper.setContextColor(SmartphoneColor.PINK)
        CalendarAction.onClick()
        val calendar = session.client.field_1755
        assertTrue(calendar is CalendarScreen)
        calendar!!.method_25394(class_332(BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)), 0, 0, 0f)
        session.tick()
        assertEquals(0, CalendarAction.badgeCount())
        assertEquals(1, CalendarPersonalStorage.read(player).seenServerEventIds.size)

        for ((action, screen) in listOf(NotesAction to NotesScreen::class, CalculatorAction to CalculatorScreen::class)) {
            SmartphoneHelper.setContextColor(SmartphoneColor.PINK)
            action.onClick()
            val opened = session.client.field_1755!!
            assertEquals(screen, opened::class)
            opened.method_25394(class_332(BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)), 0, 0, 0f)
        }
        session.leave(player)
    }
}
