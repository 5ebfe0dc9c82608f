/*
 * Shows the phone's settings inside the phone frame, with four tabs along the top and a list of
 * rows below. Drawing and clicking both rebuild the list from rows() for the current tab, so each
 * pass reflects the registries, the phone stack and the inventory as they are at that moment. A
 * click finds its row by dividing its offset from LIST_TOP by rowHeight(), so the drawing code and
 * the click code must keep using the same constants. Clicking a row sends a packet. A battery
 * result comes back through onBatteryInstallResult as status text.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.api.QuickActionBindings
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionOrder
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.client.keybind.SmartphoneKeybinds
import com.selvomex.cobblemon_smartphone.item.BatteryUpgradeItem
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.InstallUpgradePacket
import com.selvomex.cobblemon_smartphone.network.packet.SaveQuickActionsPacket
import com.selvomex.cobblemon_smartphone.network.packet.SaveSkinPacket
import com.selvomex.cobblemon_smartphone.network.packet.SaveThemePacket
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinHelper
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinRegistry
import com.selvomex.cobblemon_smartphone.skin.isSkinUnlocked
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeRegistry
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeRenderer
import com.selvomex.cobblemon_smartphone.upgrade.getCustomBatteryUpgradeKey
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437

/**
 * The phone's settings, one tab at a time: the theme, the phone's skin, installing a battery
 * upgrade from the inventory, and the app on each quick-action key. Each choice goes to the
 * server, which saves it and answers.
 */
class SmartphoneSettingsScreen(
    private val color: SmartphoneColor,
    openedStack: class_1799? = null,
    private var tab: SettingsTab = SettingsTab.THEMES
) : class_437(class_2561.method_43471("screen.cobblemon_smartphone.settings")) {

    /**
     * Holds a function, not a stack: smartphoneStack calls it on every read, so each frame and
     * click uses whatever it returns then.
     */
    private val phone = SmartphoneScreen.inventoryStack(openedStack)
    private val smartphoneStack: class_1799? get() = phone()

    /**
     * The declaration order fixes each tab's slot in the strip: tab i is drawn and hit at x = 10 +
     * i * TAB_WIDTH.
     */
    enum class SettingsTab { THEMES, SKINS, BATTERY, QUICK_ACTIONS }

    /** One row of the open tab: what it shows (a theme row previews its theme) and what a click on it does. */
    private class Row(val label: String, val selected: Boolean, val preview: SmartphoneTheme? = null, val onClick: () -> Unit)

    /**
     * The phone's top-left corner in screen pixels. It is zero until method_25426 runs, and every
     * drawing and click offset is relative to it.
     */
    private var screenX = 0
    private var screenY = 0
    /**
     * Set only by a battery result and cleared when the tab changes, so it stays under the list
     * through further row clicks.
     */
    private var status: class_2561? = null
    /**
     * A copy taken at construction. cycleQuickAction edits this map and then pushes it out, so
     * changes made elsewhere while the screen is open are not seen here.
     */
    private val quickActions = QuickActionBindings.getBindings().toMutableMap()

    /**
     * Centres the phone: if the window is 100 pixels wider than SmartphoneScreen.WIDTH, screenX is
     * 50.
     */
    override fun method_25426() {
        screenX = (field_22789 - SmartphoneScreen.WIDTH) / 2
        screenY = (field_22790 - SmartphoneScreen.HEIGHT) / 2
    }

    /**
     * Builds fresh Row objects on every call, so render and click each see the current data.
     */
    private fun rows(): List<Row> = when (tab) {
        SettingsTab.THEMES -> {
            // Only the row whose id equals the resolved theme's id gets the highlight.
            val current = SmartphoneThemeHelper.resolveCurrentTheme(smartphoneStack).id
            SmartphoneThemeRegistry.getThemes().map { theme ->
                Row(theme.name.string, theme.id == current, theme) { SaveThemePacket(theme.id).sendToServer() }
            }
        }
        SettingsTab.SKINS -> {
            val current = SmartphoneSkinHelper.resolveSkin(smartphoneStack).id
            // Lists only the skins registered for this phone's colour.
            SmartphoneSkinRegistry.getSkins(color).map { skin ->
                val unlocked = smartphoneStack?.isSkinUnlocked(skin) ?: false
                val label = if (unlocked) skin.name.string else "🔒 " + skin.name.string
                // A locked row still takes the click but sends nothing.
                Row(label, skin.id == current) { if (unlocked) SaveSkinPacket(skin.id).sendToServer() }
            }
        }
        SettingsTab.BATTERY -> {
            // The player's main inventory. With no player the list is empty and the tab shows no
            // rows.
            val inventory = field_22787.field_1724?.method_31548()?.field_7547.orEmpty()
            // A custom key on the stack wins over the item's own upgradeKey. distinctBy keeps only
            // the first stack for each key, so two slots holding the same battery give one row,
            // labelled with the first stack's name.
            inventory.filter { it.method_7909() is BatteryUpgradeItem }.map { stack ->
                stack to (getCustomBatteryUpgradeKey(stack) ?: (stack.method_7909() as BatteryUpgradeItem).upgradeKey)
            }.distinctBy { it.second }.map { (stack, key) ->
                Row(stack.method_7964().string, false) { InstallUpgradePacket(key).sendToServer() }
            }
        }
        // One row per quick-action key, four in all, labelled "1: …" to "4: …".
        SettingsTab.QUICK_ACTIONS -> SmartphoneKeybinds.QUICK_ACTION_SLOTS.indices.map { slot ->
            val action = quickActions[slot]?.let(SmartphoneActionRegistry::getActionById)
            // An unbound slot, or an id that getActionById turns into null, shows "-".
            val name = action?.displayName?.string ?: "-"
            Row("${slot + 1}: $name", false) { cycleQuickAction(slot) }
        }
    }

    /** The slot takes the next enabled app in home-screen order, then none, then the first again. */
    private fun cycleQuickAction(slot: Int) {
        // Only enabled apps are offered, in the sorted home-screen order.
        val ids = SmartphoneActionOrder.sort(SmartphoneActionRegistry.getEnabledActions()).map { it.id }
        // With ids [a, b, c]: an unbound slot gives indexOf(null) = -1, so it takes a. A slot on c
        // gets index 3, which is null, so the slot is cleared. A slot bound to an app that is no
        // longer enabled also gets -1 and restarts at a.
        val next = ids.getOrNull(ids.indexOf(quickActions[slot]) + 1)
        if (next == null) quickActions.remove(slot) else quickActions[slot] = next
        // The local map goes to the client bindings first. The server then gets a toMap()
        // snapshot, so later edits to the local map do not touch the packet's map.
        QuickActionBindings.setBindings(quickActions)
        SaveQuickActionsPacket(quickActions.toMap()).sendToServer()
    }

    /**
     * messageKey is translated with upgradeKey and addedCapacity as its arguments, and coloured
     * green on success and red on failure.
     */
    fun onBatteryInstallResult(upgradeKey: String, success: Boolean, messageKey: String, addedCapacity: Int) {
        status = class_2561.method_43469(messageKey, upgradeKey, addedCapacity)
            .method_54663(if (success) 0x55FF55 else 0xFF5555)
    }

    /**
     * Drawing order matters: theme background, surface panel, tabs, rows, status, and the frame
     * texture last so it overlays everything.
     */
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        val theme = SmartphoneThemeHelper.resolveCurrentTheme(smartphoneStack)
        val font = field_22793
        SmartphoneThemeRenderer.renderTheme(context, theme, screenX, screenY)
        context.method_25294(screenX + 8, screenY + 24, screenX + SmartphoneScreen.WIDTH - 8, screenY + 180, theme.colors.surface)
        // Each tab is 26 pixels wide with a 2-pixel gap. BATTERY (i = 2) spans x 66 to 92 relative
        // to the phone.
        SettingsTab.entries.forEachIndexed { i, t ->
            val x = screenX + 10 + i * TAB_WIDTH
            context.method_25294(x, screenY + 26, x + TAB_WIDTH - 2, screenY + 36, if (t == tab) theme.colors.primary else theme.colors.surfaceAlt)
            val label = class_2561.method_43471("cobblemon_smartphone.settings.tab.${t.name.lowercase()}").string
            // Centres the label in the 26-pixel tab: a 16-pixel label starts 5 pixels in.
            context.method_51433(font, label, x + (TAB_WIDTH - 2 - font.method_1727(label)) / 2, screenY + 27, if (t == tab) theme.colors.textPrimary else theme.colors.textDark, false)
        }
        // The y position steps by rowHeight(): on the themes tab the third row (i = 2) sits at 42
        // + 2 * 23 = 88.
        rows().forEachIndexed { i, row ->
            val y = screenY + LIST_TOP + i * rowHeight()
            // The highlight starts one pixel above the text and stops 2 pixels short of the next
            // row.
            if (row.selected) context.method_25294(screenX + 10, y - 1, screenX + SmartphoneScreen.WIDTH - 10, y + rowHeight() - 2, theme.colors.primaryHover)
            row.preview?.let { SmartphoneThemeRenderer.renderPreview(context, it, screenX + 12, y, PREVIEW_WIDTH, PREVIEW_HEIGHT) }
            // On theme rows the text starts past the 13-pixel preview plus a 4-pixel gap.
            val textX = screenX + 12 + if (row.preview != null) PREVIEW_WIDTH + 4 else 0
            // Trims the label to the width left before the phone's 12-pixel right margin.
            context.method_51433(font, font.method_27523(row.label, screenX + SmartphoneScreen.WIDTH - 12 - textX), textX, y, if (row.selected) theme.colors.textPrimary else theme.colors.textDark, false)
        }
        // Wraps to the panel width and stacks the lines upward, so the last line ends at y 179,
        // just inside the panel's bottom edge at 180.
        status?.let { s ->
            val lines = font.method_1728(s, SmartphoneScreen.WIDTH - 20)
            // Uses the colour set in onBatteryInstallResult, and falls back to the theme's
            // textDark when the style has none.
            lines.forEachIndexed { i, line -> context.method_51430(font, line, screenX + 10, screenY + 179 - (lines.size - i) * font.field_2000, s.method_10866().colorValue() ?: theme.colors.textDark, false) }
        }
        // Draws the frame at full phone size on top of everything drawn before it.
        context.method_25290(SmartphoneSkinHelper.resolveFrameTexture(smartphoneStack, theme, color), screenX, screenY, 0f, 0f, SmartphoneScreen.WIDTH, SmartphoneScreen.HEIGHT, SmartphoneScreen.WIDTH, SmartphoneScreen.HEIGHT)
    }

    /**
     * Converts to phone-local coordinates. Any mouse button counts as a click.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val x = (mouseX - screenX).toInt()
        val y = (mouseY - screenY).toInt()
        // The tab strip covers y 26 to 35. x = 40 gives (40 - 10) / 28 = 1, which is SKINS. The
        // 2-pixel gap after a tab belongs to that tab. Past the last tab the click falls through
        // and, being above LIST_TOP, hits no row.
        if (y in 26 until 36 && x >= 10) {
            SettingsTab.entries.getOrNull((x - 10) / TAB_WIDTH)?.let { tab = it; status = null; return true }
        }
        if (x in 10 until SmartphoneScreen.WIDTH - 10 && y >= LIST_TOP) {
            // The index is (y - 42) / rowHeight(). A click below the last row gives null, and the
            // method returns false.
            rows().getOrNull((y - LIST_TOP) / rowHeight())?.let { it.onClick(); return true }
        }
        return false
    }

    /** Theme rows are as tall as their previews. */
    private fun rowHeight(): Int = if (tab == SettingsTab.THEMES) PREVIEW_HEIGHT + 3 else ROW_HEIGHT

    /** Escape goes back to the home screen. */
    override fun method_25419() {
        // Opens a new home screen for this colour, using the phone stack found now rather than the
        // one given at opening.
        field_22787.method_1507(SmartphoneScreen(color, smartphoneStack))
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    override fun method_25421(): Boolean = false

    /**
     * These pixel sizes are shared by the drawing and the click code, and changing one of them
     * moves both.
     */
    companion object {
        private const val TAB_WIDTH = 28
        /**
         * Starts the list 6 pixels below the tab strip, which ends at y 36.
         */
        private const val LIST_TOP = 42
        private const val ROW_HEIGHT = 11
        private const val PREVIEW_WIDTH = 13
        /**
         * Also sets the theme rows' height, 20 + 3 = 23.
         */
        private const val PREVIEW_HEIGHT = 20
    }
}
