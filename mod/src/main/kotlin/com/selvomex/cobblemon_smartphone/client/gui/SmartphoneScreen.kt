/*
 * Draws the phone's home screen centred in the window and turns left clicks and scrolling into app
 * launches, the settings screen and page changes. The sorted list of enabled apps is rebuilt on
 * every call, and page slices it PER_PAGE at a time. iconX and iconY place each slot, so drawing
 * and actionAt's hit-testing agree. Init publishes this phone and colour as SmartphoneHelper's
 * context, and close clears it. The phone is read through inventoryStack, so a stack replaced in
 * the same slot is still seen.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionOrder
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinHelper
import com.selvomex.cobblemon_smartphone.theme.SmartphoneAppIconRenderer
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeRenderer
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * The phone's home screen: the theme's wallpaper in the phone's frame, the clock and battery,
 * and the enabled apps in pages of [COLUMNS]×[ROWS]. While it is open this phone is the context
 * the apps read; clicking an app opens it, and the gear opens the settings.
 */
class SmartphoneScreen(
    private val color: SmartphoneColor,
    openedStack: class_1799? = null
) : class_437(class_2561.method_43471("screen.cobblemon_smartphone.smartphone")) {

    /**
     * A getter captured at construction; smartphoneStack calls it on every read.
     */
    private val phone = inventoryStack(openedStack)
    private val smartphoneStack: class_1799? get() = phone()

    /**
     * Clamped in init, so a shorter app list cannot leave the page past the last one.
     */
    private var page = 0
    /**
     * Top-left corner of the phone, set in init from the window size.
     */
    private var screenX = 0
    private var screenY = 0

    private fun actions(): List<SmartphoneAction> = SmartphoneActionOrder.sort(SmartphoneActionRegistry.getEnabledActions())

    /**
     * Ceiling division with at least one page: 17 apps at 16 per page give 2 pages, and 0 apps
     * give 1.
     */
    private fun pageCount(): Int = ((actions().size + PER_PAGE - 1) / PER_PAGE).coerceAtLeast(1)

    override fun method_25426() {
        // Centres the phone; this runs again on each init, including after a resize.
        screenX = (field_22789 - WIDTH) / 2
        screenY = (field_22790 - HEIGHT) / 2
        SmartphoneHelper.contextSmartphone = smartphoneStack
        SmartphoneHelper.contextColor = color
        page = page.coerceIn(0, pageCount() - 1)
    }

    override fun method_25432() {
        SmartphoneHelper.clearClientContext()
        super.method_25432()
    }

    private fun iconX(slot: Int) = screenX + GRID_X + (slot % COLUMNS) * (ICON + GAP_X)
    /**
     * Slot 5 lands in column 1, row 1: x = GRID_X + 27 and y = GRID_Y + 34 from the phone's
     * corner.
     */
    private fun iconY(slot: Int) = screenY + GRID_Y + (slot / COLUMNS) * (ICON + LABEL + GAP_Y)

    /**
     * A half-open box: the left and top edges count as hits, the right and bottom edges do not.
     */
    private fun hit(x: Double, y: Double, left: Int, top: Int, w: Int, h: Int) = x >= left && x < left + w && y >= top && y < top + h

    /** The app under the point on the current page, if any. */
    private fun actionAt(x: Double, y: Double): SmartphoneAction? =
        actions().drop(page * PER_PAGE).take(PER_PAGE).withIndex()
            .firstOrNull { (slot, _) -> hit(x, y, iconX(slot), iconY(slot), ICON, ICON) }?.value

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        val theme = SmartphoneThemeHelper.resolveCurrentTheme(smartphoneStack)
        val font = field_22793
        SmartphoneThemeRenderer.renderTheme(context, theme, screenX, screenY)

        // Uses the loaded world's time of day, or 0 when no world is loaded.
        val time = field_22787.field_1687?.method_8532() ?: 0L
        context.method_51433(font, formatTime(time), screenX + 12, screenY + 12, theme.timeColor, false)
        SmartphoneBatteryRenderer.render(context, screenX, screenY, false, smartphoneStack)

        val shown = actions().drop(page * PER_PAGE).take(PER_PAGE)
        shown.forEachIndexed { slot, action ->
            val x = iconX(slot)
            val y = iconY(slot)
            val hovered = hit(mouseX.toDouble(), mouseY.toDouble(), x, y, ICON, ICON)
            SmartphoneAppIconRenderer.render(context, theme, action.id, action.texture, action.hoverTexture, x, y, ICON, ICON, hovered)
            // The label is trimmed to the icon width plus one gap and centred under the icon.
            val label = font.method_27523(action.displayName.string, ICON + GAP_X)
            context.method_51433(font, label, x + (ICON - font.method_1727(label)) / 2, y + ICON + 1, theme.colors.textPrimary, true)
            val badge = action.badgeCount()
            if (badge > 0) {
                // Counts above nine show as "9+".
                val text = if (badge > 9) "9+" else badge.toString()
                val bx = x + ICON - 4
                context.method_25294(bx - 1, y - 3, bx + font.method_1727(text) + 2, y + 6, theme.colors.danger)
                context.method_51433(font, text, bx + 1, y - 2, 0xFFFFFFFF.toInt(), false)
            }
        }

        // The prev and next buttons are drawn only when such a page exists, the same checks the
        // click handler applies.
        context.method_25290(theme.getSettingsButtonTexture(), screenX + SETTINGS_X, screenY + BUTTON_Y, 0f, 0f, BUTTON, BUTTON, BUTTON, BUTTON)
        if (page > 0) context.method_25290(theme.getPrevButtonTexture(), screenX + PREV_X, screenY + BUTTON_Y, 0f, 0f, BUTTON, BUTTON, BUTTON, BUTTON)
        if (page < pageCount() - 1) context.method_25290(theme.getNextButtonTexture(), screenX + NEXT_X, screenY + BUTTON_Y, 0f, 0f, BUTTON, BUTTON, BUTTON, BUTTON)

        // The frame is drawn last so it covers the edges of the wallpaper and icons.
        context.method_25290(SmartphoneSkinHelper.resolveFrameTexture(smartphoneStack, theme, color), screenX, screenY, 0f, 0f, WIDTH, HEIGHT, WIDTH, HEIGHT)
        super.method_25394(context, mouseX, mouseY, delta)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button is handled; other buttons return false without calling super.
        if (button != 0) return false
        actionAt(mouseX, mouseY)?.let { action ->
            SmartphoneHelper.contextSmartphone = smartphoneStack
            action.onClick()
            return true
        }
        if (hit(mouseX, mouseY, screenX + SETTINGS_X, screenY + BUTTON_Y, BUTTON, BUTTON)) {
            field_22787.method_1507(SmartphoneSettingsScreen(color, smartphoneStack))
            return true
        }
        if (page > 0 && hit(mouseX, mouseY, screenX + PREV_X, screenY + BUTTON_Y, BUTTON, BUTTON)) {
            page--
            return true
        }
        if (page < pageCount() - 1 && hit(mouseX, mouseY, screenX + NEXT_X, screenY + BUTTON_Y, BUTTON, BUTTON)) {
            page++
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontal: Double, vertical: Double): Boolean {
        // Moves one page per scroll event in either direction, with a negative vertical value
        // going forward: vertical -1 on page 0 gives page 1. A fractional delta such as 0.5
        // truncates to no change, and the event is always consumed.
        page = (page - vertical.toInt().coerceIn(-1, 1)).coerceIn(0, pageCount() - 1)
        return true
    }

    override fun method_25421(): Boolean = false

    companion object {
        /**
         * Size of the phone in pixels, used to centre it and to draw the frame.
         */
        const val WIDTH = 131
        const val HEIGHT = 207
        private const val COLUMNS = 4
        private const val ROWS = 4
        private const val PER_PAGE = COLUMNS * ROWS
        private const val ICON = 22
        private const val LABEL = 9
        private const val GAP_X = 5
        private const val GAP_Y = 3
        private const val GRID_X = 10
        private const val GRID_Y = 28
        private const val BUTTON = 12
        private const val BUTTON_Y = 184
        private const val PREV_X = 22
        private const val SETTINGS_X = 60
        private const val NEXT_X = 98

        /**
         * Reads [stack] anew from the client player's inventory slot that holds it now, as the
         * server's changes reach the client as a new stack in that slot; a stack in no slot reads as it is.
         */
        fun inventoryStack(stack: class_1799?): () -> class_1799? {
            // Without a client player, the stack is returned exactly as given.
            val inventory = class_310.method_1551().field_1724?.method_31548() ?: return { stack }
            // Matches by identity rather than equality, so only the exact instance that was opened
            // is found.
            val slot = (0 until inventory.method_5439()).firstOrNull { inventory.method_5438(it) === stack } ?: return { stack }
            // Each later read returns whatever now sits in that slot.
            return { inventory.method_5438(slot) }
        }

        /** Day ticks as the clock shows them: tick 0 is 06:00. */
        fun formatTime(timeOfDay: Long): String {
            // Shifts by 6000 and wraps into one day, with floorMod also wrapping negative times:
            // 18000 becomes 0 and reads 00:00, and 1500 becomes 7500 and reads 07:30, since 500 ×
            // 60 / 1000 = 30.
            val ticks = Math.floorMod(timeOfDay + 6000, 24000L)
            return "%02d:%02d".format(ticks / 1000, ticks % 1000 * 60 / 1000)
        }
    }
}
