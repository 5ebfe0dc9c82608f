/*
 * Draws a phone-styled panel centred in the window: a background texture picked by the phone
 * colour, then the local player's head, name and configured title, then a three-column grid of
 * coloured tiles built once from the profile config. Drawing and click handling both use cellPos
 * and isHovered, so a tile's drawn square and its clickable square line up. screenX and screenY
 * are set in method_25426 and read by every draw and hit test, so they must be computed before the
 * first render or click. Clicking a tile either opens a URL or sends a command string through the
 * player's connection.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import java.net.URI
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.class_746
import net.minecraft.class_7532

/**
 * Profile applet — shows player identity (avatar + name + title) at the top
 * and a grid of server-specific app launchers below.
 *
 * Each command app sends its configured command via the player's network connection
 * so it behaves exactly as if the player typed it manually.
 *
 * All commands and the Discord URL come from the profile config.
 */
class ProfileScreen(private val color: SmartphoneColor) :
    class_437(class_2561.method_43470("Smartphone Profile")) {

    /**
     * Built on first use by render or click and then kept for this screen's life; labels and
     * colours stay fixed, while each click lambda reads its command from the profile object
     * captured at that moment.
     */
    private val apps: List<App> by lazy { buildApps() }

    /**
     * color is a full ARGB int used directly as the tile fill and as the input to brighten.
     */
    private data class App(
        val id: String,
        val label: String,
        val color: Int,
        val onClick: () -> Unit,
    )

    companion object {
        private const val GUI_WIDTH  = 131
        private const val GUI_HEIGHT = 207

        // Top header area
        private const val HEADER_X = 18
        private const val HEADER_Y = 18
        private const val HEAD_SIZE = 20

        // Grid layout (tiles are square)
        private const val GRID_COLS  = 3
        /**
         * Tiles are CELL_W pixels square, so the horizontal pitch is 32 and the vertical pitch is
         * 38; the larger vertical gap leaves room for the label under each tile.
         */
        private const val CELL_W     = 26
        private const val CELL_GAP_X = 6
        private const val CELL_GAP_Y = 12
        private const val GRID_START_X = 18
        /**
         * Grid and header offsets are relative to screenX and screenY, not to the window.
         */
        private const val GRID_START_Y = 55
    }

    private var screenX = 0
    private var screenY = 0

    override fun method_25421(): Boolean = false

    override fun method_25426() {
        // Centres the panel; for example, a width of 427 gives screenX = (427 - 131) / 2 = 148,
        // with integer division dropping any odd pixel.
        screenX = (field_22789 - GUI_WIDTH)  / 2
        screenY = (field_22790 - GUI_HEIGHT) / 2
    }

    override fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        val bg = class_2960.method_60655(
            "cobblemon_smartphone",
            "textures/gui/smartphone_${color.modelName}.png"
        )
        // The drawn size and the texture size passed are the same, so the whole 131x207 image is
        // drawn from its top-left corner at 1:1.
        guiGraphics.method_25290(bg, screenX, screenY, 0f, 0f, GUI_WIDTH, GUI_HEIGHT, GUI_WIDTH, GUI_HEIGHT)

        renderHeader(guiGraphics)
        renderGrid(guiGraphics, mouseX, mouseY)
    }

    private fun renderHeader(g: class_332) {
        // With no local player the header is skipped entirely, but the grid is still drawn.
        val player: class_746 = class_310.method_1551().field_1724 ?: return
        val headX = screenX + HEADER_X
        val headY = screenY + HEADER_Y

        // Player head icon
        try {
            // Any failure draws a dark grey square of the same size instead, so the name and title
            // keep their position.
            class_7532.method_52722(g, player.method_52814(), headX, headY, HEAD_SIZE)
        } catch (_: Throwable) {
            // Fallback: solid colour square if head render fails
            g.method_25294(headX, headY, headX + HEAD_SIZE, headY + HEAD_SIZE, 0xFF303030.toInt())
        }

        // Player name
        val name = player.method_7334().name
        val title = CobblemonSmartphone.config.profile.playerTitle
        // The name and title sit 4 pixels right of the head, with the title 10 pixels below the
        // name.
        g.method_51433(field_22793, name,  headX + HEAD_SIZE + 4, headY + 1,  0xFFFFFF, false)
        g.method_51433(field_22793, title, headX + HEAD_SIZE + 4, headY + 11, 0xAAAAAA, false)
    }

    private fun renderGrid(g: class_332, mouseX: Int, mouseY: Int) {
        apps.forEachIndexed { i, app ->
            val (x, y) = cellPos(i)
            val hovered = isHovered(mouseX, mouseY, x, y)
            val bg = if (hovered) brighten(app.color) else app.color

            // Tile background
            g.method_25294(screenX + x, screenY + y, screenX + x + CELL_W, screenY + y + CELL_W, bg)
            // Highlight top edge
            g.method_25294(screenX + x, screenY + y, screenX + x + CELL_W, screenY + y + 1, 0xFFFFFFFF.toInt())
            // Shadow on bottom edge
            g.method_25294(screenX + x, screenY + y + CELL_W - 1, screenX + x + CELL_W, screenY + y + CELL_W, 0xFF000000.toInt())

            // Label (first 2 chars upper-case as icon substitute)
            val initials = app.label.take(2).uppercase()
            // Centres the two-letter initials in the tile; a text width of 12 gives an x offset of
            // (26 - 12) / 2 = 7.
            val tw = field_22793.method_1727(initials)
            g.method_51433(
                field_22793, initials,
                screenX + x + (CELL_W - tw) / 2,
                screenY + y + (CELL_W - field_22793.field_2000) / 2,
                0xFFFFFF, true
            )

            // Full label below tile
            val lw = field_22793.method_1727(app.label)
            // Labels wider than 30 pixels are not drawn at all rather than clipped, leaving only
            // the initials.
            if (lw <= CELL_W + 4) {
                g.method_51433(
                    field_22793, app.label,
                    screenX + x + (CELL_W - lw) / 2,
                    screenY + y + CELL_W + 1,
                    0xFFFFFF, false
                )
            }
        }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        apps.forEachIndexed { i, app ->
            val (x, y) = cellPos(i)
            // Mouse coordinates are truncated to ints, and the first tile in list order containing
            // the pointer runs its action; returning true skips the superclass handler.
            if (isHovered(mouseX.toInt(), mouseY.toInt(), x, y)) {
                app.onClick()
                return true
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Both edges are inclusive, so the hit box spans CELL_W + 1 pixels in each direction.
     */
    private fun isHovered(mouseX: Int, mouseY: Int, x: Int, y: Int) =
        mouseX >= screenX + x && mouseX <= screenX + x + CELL_W &&
                mouseY >= screenY + y && mouseY <= screenY + y + CELL_W

    private fun cellPos(index: Int): Pair<Int, Int> {
        // Index 4 gives col 1 and row 1, so x = 18 + 32 = 50 and y = 55 + 38 = 93.
        val col = index % GRID_COLS
        val row = index / GRID_COLS
        val x = GRID_START_X + col * (CELL_W + CELL_GAP_X)
        val y = GRID_START_Y + row * (CELL_W + CELL_GAP_Y)
        return x to y
    }

    private fun brighten(argb: Int): Int {
        val a = (argb ushr 24) and 0xFF
        // Each colour channel is capped at 225 before adding 30, so it never passes 255; for
        // example, 0xF5 (245) becomes 255 and 0x58 (88) becomes 118, while alpha is kept.
        val r = ((argb ushr 16) and 0xFF).coerceAtMost(225) + 30
        val gr = ((argb ushr 8) and 0xFF).coerceAtMost(225) + 30
        val b = (argb and 0xFF).coerceAtMost(225) + 30
        return (a shl 24) or (r shl 16) or (gr shl 8) or b
    }

    private fun buildApps(): List<App> {
        val cfg = CobblemonSmartphone.config.profile
        // List order sets the grid position, so these nine entries fill three full rows.
        return listOf(
            App("discord",   "Discord", 0xFF5865F2.toInt()) { openUrl(cfg.discordUrl) },
            App("shop",      "Shop",    0xFFF5A623.toInt()) { runCommand(cfg.shopCommand) },
            App("tower",     "Tour",    0xFF9013FE.toInt()) { runCommand(cfg.combatTowerCommand) },
            App("daily",     "Daily",   0xFF4CAF50.toInt()) { runCommand(cfg.dailyRewardsCommand) },
            App("playtime",  "Play",    0xFF2196F3.toInt()) { runCommand(cfg.playtimeRewardsCommand) },
            App("kits",      "Kits",    0xFFE91E63.toInt()) { runCommand(cfg.kitsCommand) },
            App("warps",     "Warps",   0xFF00BCD4.toInt()) { runCommand(cfg.warpsCommand) },
            App("gts",       "GTS",     0xFFFFC107.toInt()) { runCommand(cfg.gtsCommand) },
            App("arenas",    "Arene",   0xFFF44336.toInt()) { runCommand(cfg.arenasCommand) },
        )
    }

    private fun runCommand(command: String) {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        // Surrounding whitespace and one leading slash are stripped, so "/shop" and "shop" send
        // the same text; a blank or slash-only value sends nothing and leaves the screen open.
        val trimmed = command.trim().removePrefix("/")
        if (trimmed.isEmpty()) return
        player.field_3944.method_45730(trimmed)
        // Passes null once the command is sent, replacing the open screen.
        mc.method_1507(null)
    }

    private fun openUrl(url: String) {
        try {
            // A malformed URL makes URI.create throw; the exception is logged instead of being
            // raised, and the screen stays open.
            class_156.method_668().method_673(URI.create(url))
        } catch (e: Exception) {
            CobblemonSmartphone.LOGGER.error("Invalid Discord URL: $url", e)
        }
    }
}
