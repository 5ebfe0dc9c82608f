/*
 * Draws and drives the Rotom app page of the smartphone: a Settings tab with nine scrollable rows
 * that toggle or cycle fields of the shared RotomRadarConfig, and a Targets tab that either lists
 * saved RotomTarget filters or shows a form for adding one. Rendering and click handling are
 * separate passes that each recompute the same pixel geometry from the companion constants plus
 * screenX/screenY, so a layout change in a render method must be mirrored in its matching click
 * handler. Each config change made here is followed by RotomRadarClientState.saveConfig(), and the
 * config is saved once more when the screen is torn down. The species field feeds a cached,
 * filtered suggestion list that is shown as a dropdown and as inline ghost text, and can be
 * accepted by mouse, Tab or Enter. Once raised, the defuse confirmation overlay takes every click
 * until it is cancelled or confirmed, and confirming sends DefuseRotomPacket to the server.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.gui.blitk
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.selvomex.cobblemon_smartphone.client.RotomRadarClientState
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.DefuseRotomPacket
import com.selvomex.cobblemon_smartphone.rotom.RotomRadarConfig
import com.selvomex.cobblemon_smartphone.rotom.RotomTarget
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeRenderer
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import kotlin.math.max
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437

/**
 * The constructor arguments set the starting tab and whether the add-target form is already open,
 * so a caller can reopen the page straight into the form; the species box is made to match in
 * method_25426.
 */
class RotomAppScreen(
    private val color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    initialTab: Tab = Tab.SETTINGS,
    initialAddingTarget: Boolean = false
) : class_437(class_2561.method_43471("cobblemon_smartphone.screen.rotom")) {
    /**
     * phone is invoked on every read of smartphoneStack below, so theme, battery and context
     * lookups see the current inventory stack rather than a copy taken at construction.
     */
    private val phone = SmartphoneScreen.inventoryStack(smartphoneStack)
    /** The phone as it now stands in the player's inventory, as the home screen reads it. */
    private val smartphoneStack: class_1799? get() = phone()

    companion object {
        // Size of the phone frame in GUI pixels; method_25426 centres the frame with these, and
        // every other coordinate in the class is an offset from that centred corner.
        private const val GUI_WIDTH = 211
        private const val GUI_HEIGHT = 207

        // Top-left of the "back" label; isInBackButton builds its hit box from this point, 35 px
        // wide and from 2 px above to 10 px below it.
        private const val BACK_X = 20
        private const val BACK_Y = 14

        // Left edge and width of the content column shared by tabs, setting rows, target cards,
        // the add form and the dialog overlay.
        private const val CONTENT_X = 20
        private const val CONTENT_WIDTH = 171

        // Width used for rows, cards and the species box; the scrollbar track starts 1 px to the
        // right of this width so it never overlaps a row's hit area.
        private const val LIST_WIDTH = 171

        // Settings region (scrollable — all Rotom items live here)
        private const val SETTINGS_START_Y = 46
        // The settings viewport is 195 - 46 = 149 px tall; with nine rows of 22 + 2 px (216 px)
        // this leaves 67 px of scroll.
        private const val SETTINGS_END_Y = 195
        private const val SETTINGS_ROW_H = 22
        private const val SETTINGS_ROW_GAP = 2

        // Targets list region
        private const val LIST_START_Y = 70
        // The targets viewport is 195 - 70 = 125 px; each card takes 34 + 4 = 38 px, so three
        // cards (114 px) fit without scrolling and a fourth makes 27 px of scroll.
        private const val LIST_END_Y = 195
        private const val CARD_HEIGHT = 34
        private const val CARD_GAP = 4

        // Width of both scrollbars; mouse hit tests on the handles use the same width.
        private const val SCROLLBAR_WIDTH = 4
        // Pixels moved per whole wheel step in method_25401.
        private const val SCROLL_SPEED = 14

        // Nature options for cycling
        private val NATURE_OPTIONS = listOf(
            "any",
            "adamant", "bashful", "bold", "brave", "calm", "careful", "docile",
            "gentle", "hardy", "hasty", "impish", "jolly", "lax", "lonely",
            "mild", "modest", "naive", "naughty", "quiet", "quirky", "rash",
            "relaxed", "sassy", "serious", "timid"
        )
    }

    /**
     * Which of the two pages is shown; the Targets page additionally switches between list and
     * form through isAddingTarget.
     */
    enum class Tab {
        SETTINGS, TARGETS
    }

    /**
     * currentTab and isAddingTarget together pick the render path in method_25394 and the click
     * path in method_25402; the form is only reachable while currentTab is TARGETS.
     */
    private var currentTab = initialTab
    private var isAddingTarget = initialAddingTarget

    /**
     * Top-left corner of the centred frame, set in method_25426 and used as the origin for all
     * drawing and hit tests.
     */
    private var screenX = 0
    private var screenY = 0

    /**
     * While true, method_25394 draws the confirmation overlay last and method_25402 routes every
     * click to it first.
     */
    private var showDefuseConfirmation = false

    /**
     * lateinit because the box needs the font and screen position, which are only ready in
     * method_25426; getActiveSuggestions guards with isInitialized since it may be called earlier.
     */
    private lateinit var speciesBox: class_342
    /**
     * Index into NATURE_OPTIONS; 0 is "any", which is saved as an empty nature.
     */
    private var selectedNatureIndex = 0
    /**
     * Holds one of the values in handleAddFormClick's ivSteps list, where 0 means no minimum.
     */
    private var selectedMinIvPercent = 0
    /**
     * Number of IVs that must be 31, cycled in 0..6; 0 means no requirement.
     */
    private var selectedMinPerfectIvs = 0
    private var selectedShinyOnly = false

    // Suggestion state
    private var cachedSpeciesList: List<SpeciesSuggestion>? = null
    /**
     * Query that currentSuggestions was computed for; setting it to null forces the next
     * getActiveSuggestions call to refilter.
     */
    private var lastSuggestionQuery: String? = null
    private var currentSuggestions: List<SpeciesSuggestion> = emptyList()
    /**
     * Keyboard-highlighted suggestion, -1 when none; it is reset whenever the query changes, a
     * character is typed, or a suggestion is inserted.
     */
    private var selectedSuggestionIndex = -1

    /**
     * Scroll offset of the targets list in pixels, kept within 0..maxScroll by updateMaxScroll and
     * by every place that writes it.
     */
    private var scrollY = 0
    private var maxScroll = 0
    /**
     * Set when the targets scrollbar handle is pressed; the actual scrolling happens in
     * renderScrollbar each frame from the current mouse Y, and method_25406 clears it.
     */
    private var draggingScrollbar = false
    private var dragStartMouseY = 0
    private var dragStartScrollY = 0

    // Settings scroll state
    private var settingsScrollY = 0
    /**
     * Recomputed at the start of every renderSettingsTab, so scroll and click logic use the value
     * from the last drawn frame.
     */
    private var settingsMaxScroll = 0
    private var draggingSettingsScrollbar = false
    private var dragStartSettingsMouseY = 0
    private var dragStartSettingsScrollY = 0

    /**
     * Getter, not a stored value: the theme is resolved again from the current phone stack each
     * time any colour below is read.
     */
    private val theme: SmartphoneTheme get() = SmartphoneThemeHelper.resolveCurrentTheme(smartphoneStack)
    private val SECTION_TITLE_BG get() = theme.colors.primary
    private val SECTION_CONTENT_BG get() = theme.colors.surface
    private val CARD_HOVER_BG get() = theme.colors.primaryHover
    private val CONTENT_TEXT get() = theme.colors.textDark
    private val CONTENT_DIM get() = theme.colors.textDarkMuted

    /**
     * Read through RotomRadarClientState on each access; targets is mutated in place by add,
     * removeAt and the per-target enabled toggle.
     */
    private val config: RotomRadarConfig get() = RotomRadarClientState.config

    /**
     * One species entry for suggestions: name is what gets inserted into the box, path and
     * translatedName are only matched against, and dexNumber orders the list and fills the
     * dropdown's "#NNN" label.
     */
    data class SpeciesSuggestion(
        val name: String,
        val path: String,
        val translatedName: String,
        val dexNumber: Int
    )

    /**
     * Builds the list once per screen instance and then reuses it, ordered by national dex number
     * and then by name so species sharing a number keep a stable order.
     */
    private fun getSpeciesList(): List<SpeciesSuggestion> {
        if (cachedSpeciesList == null) {
            val implemented = PokemonSpecies.implemented
            // Prefers the implemented species; if that collection is empty, every registered
            // species is used instead so suggestions are never empty just for that reason.
            val source = if (implemented.isNotEmpty()) implemented else PokemonSpecies.species.toList()
            cachedSpeciesList = source.map { sp ->
                SpeciesSuggestion(
                    name = sp.name,
                    path = sp.resourceIdentifier.method_12832(),
                    translatedName = sp.translatedName.string,
                    dexNumber = sp.nationalPokedexNumber
                )
            }.sortedWith(
                compareBy<SpeciesSuggestion> { it.dexNumber }.thenBy { it.name }
            )
        }
        return cachedSpeciesList ?: emptyList()
    }

    /**
     * Returns at most five suggestions: prefix matches first, then substring matches, each in dex
     * order; an empty query gives a fixed popular list and an exact, unambiguous match gives none.
     */
    private fun filterSuggestions(query: String): List<SpeciesSuggestion> {
        val all = getSpeciesList()
        val q = query.trim().lowercase()

        if (q.isEmpty()) {
            // Only names that resolve to a loaded species are kept, in this order; any not found
            // are silently dropped by mapNotNull.
            val popular = listOf("ditto", "pikachu", "eevee", "charizard", "gengar", "lucario", "mewtwo")
            return popular.mapNotNull { pop ->
                all.find { it.path == pop || it.name.lowercase() == pop }
            }
        }

        // Exato? Não mostra sugestões extras
        val exactMatch = all.find { it.path == q || it.name.lowercase() == q }
        // An exact match hides the dropdown only when no other species also starts with the query;
        // e.g. if both "abc" and "abcd" existed, typing "abc" would still list both so the longer
        // one stays reachable.
        if (exactMatch != null && all.none { it.path != exactMatch.path && it.name != exactMatch.name && (it.path.startsWith(q) || it.name.lowercase().startsWith(q)) }) {
            return emptyList()
        }

        // Começa com?
        val startsWith = all.filter {
            // Prefix matching checks path, name and translated name; the contains pass below
            // excludes anything already found here so no species is listed twice.
            it.path.startsWith(q) || it.name.lowercase().startsWith(q) || it.translatedName.lowercase().startsWith(q)
        }

        // Contém?
        val contains = all.filter { p ->
            p !in startsWith && (p.path.contains(q) || p.name.lowercase().contains(q) || p.translatedName.lowercase().contains(q))
        }

        // The caller's rows and click maths rely on this cap; with five entries the dropdown is 5
        // * 15 + 2 = 77 px tall.
        return (startsWith + contains).take(5)
    }

    /**
     * Memoised filter: it refilters only when the box text differs from lastSuggestionQuery, so it
     * is cheap to call from render, click and key handlers each frame.
     */
    private fun getActiveSuggestions(): List<SpeciesSuggestion> {
        val q = if (::speciesBox.isInitialized) speciesBox.method_1882() else ""
        // A changed query also drops the keyboard highlight, since an old index could point past
        // the end of the new, shorter list.
        if (q != lastSuggestionQuery) {
            lastSuggestionQuery = q
            currentSuggestions = filterSuggestions(q)
            selectedSuggestionIndex = -1
        }
        return currentSuggestions
    }

    /**
     * Replaces the box text with the species name and moves the cursor and selection end to the
     * end of it, then refreshes suggestions for the new text.
     */
    private fun insertSuggestion(suggestion: SpeciesSuggestion) {
        speciesBox.method_1852(suggestion.name)
        speciesBox.method_1875(speciesBox.method_1882().length)
        speciesBox.method_1884(speciesBox.method_1882().length)
        // Força recalcular sugestões após autocompletar
        selectedSuggestionIndex = -1
        // Nulling the last query makes the following getActiveSuggestions refilter even if the
        // inserted name equals the previous query text.
        lastSuggestionQuery = null
        getActiveSuggestions()
    }

    /**
     * Every text key lives under the "cobblemon_smartphone.rotom." prefix; the formatted string is
     * resolved immediately, so it is rebuilt each frame it is drawn.
     */
    private fun lang(key: String, vararg args: Any) =
        class_2561.method_43469("cobblemon_smartphone.rotom.$key", *args).string

    override fun method_25421(): Boolean = false

    /**
     * Runs on each layout pass, so it recentres the frame, recreates the species box and
     * re-registers it; a window of width 427 gives screenX = (427 - 211) / 2 = 108.
     */
    override fun method_25426() {
        screenX = (this.field_22789 - GUI_WIDTH) / 2
        screenY = (this.field_22790 - GUI_HEIGHT) / 2

        // The colour and stack set here are cleared again in method_25432.
        SmartphoneHelper.setContextSmartphone(smartphoneStack)
        SmartphoneHelper.setContextColor(color)

        // Created at screenX + 24, screenY + 59, the same point renderAddTargetForm passes again
        // each frame as boxX + 4 and boxY + 3.
        speciesBox = class_342(
            this.field_22793,
            screenX + BACK_X + 4, screenY + 42 + 14 + 3, 163, 10,
            class_2561.method_43471("cobblemon_smartphone.rotom.species_hint")
        ).apply {
            method_1880(32)
            method_1858(false)
            method_47404(
                class_2561.method_43471("cobblemon_smartphone.rotom.species_hint")
            )
            method_1868(theme.colors.textDarkMuted)
            // The callback ignores its argument and only refreshes the memoised suggestions when
            // the box reports a change.
            method_1863 { getActiveSuggestions() }
        }
        method_25429(speciesBox)
        // Keeps the box flag equal to "form open" when the screen is opened straight into the
        // form; every later open or close of the form sets it again.
        speciesBox.field_22764 = currentTab == Tab.TARGETS && isAddingTarget

        // Clamps scrollY for the current number of targets before the first frame.
        updateMaxScroll()
    }

    /**
     * Saves the config and clears the smartphone context set in method_25426 before handing off to
     * the superclass.
     */
    override fun method_25432() {
        RotomRadarClientState.saveConfig()
        SmartphoneHelper.setContextSmartphone(null)
        SmartphoneHelper.setContextColor(null)
        super.method_25432()
    }

    /**
     * Example: five targets give 5 * 38 = 190 px against a 125 px view, so maxScroll = 65; it must
     * be called after any change to the target count so scrollY cannot point past the end.
     */
    private fun updateMaxScroll() {
        // Counts the gap after the last card too, so the final card scrolls up with 4 px of slack
        // below it.
        val totalHeight = config.targets.size * (CARD_HEIGHT + CARD_GAP)
        val viewHeight = LIST_END_Y - LIST_START_Y
        maxScroll = max(0, totalHeight - viewHeight)
        scrollY = scrollY.coerceIn(0, maxScroll)
    }

    /**
     * Draw order matters: background and frame first, then header, tabs and tab content, and the
     * defuse overlay last so it covers everything beneath it.
     */
    override fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, partialTicks: Float) {
        val matrices = guiGraphics.method_51448()

        // The theme getter is read for both calls, so a theme change on the stack shows up on the
        // next frame.
        SmartphoneThemeRenderer.renderLargeTheme(guiGraphics, theme, screenX, screenY)
        blitk(matrices, theme.getLargeFrameTexture(color.largeScreenTexture), screenX, screenY, GUI_HEIGHT, GUI_WIDTH)

        val backHover = isInBackButton(mouseX, mouseY)
        val backColor = if (backHover) theme.colors.gold else theme.colors.textPrimary
        guiGraphics.method_51433(this.field_22793, lang("back"), screenX + BACK_X, screenY + BACK_Y, backColor, false)

        SmartphoneBatteryRenderer.render(guiGraphics, screenX, screenY, true, smartphoneStack)

        renderTabs(guiGraphics, mouseX, mouseY)

        // The form and the list share the Targets tab; isAddingTarget picks one, and the settings
        // tab ignores that flag.
        when (currentTab) {
            Tab.SETTINGS -> renderSettingsTab(guiGraphics, mouseX, mouseY)
            Tab.TARGETS -> {
                if (isAddingTarget) {
                    renderAddTargetForm(guiGraphics, mouseX, mouseY, partialTicks)
                } else {
                    renderTargetsListTab(guiGraphics, mouseX, mouseY)
                }
            }
        }

        // Drawn after the tab content so the dim overlay and popup sit on top of it.
        if (showDefuseConfirmation) {
            renderDefuseConfirmation(guiGraphics, mouseX, mouseY)
        }
    }

    /**
     * Draws two 83 px tabs 4 px apart starting at CONTENT_X; method_25402 repeats this exact
     * geometry for its hit test.
     */
    private fun renderTabs(guiGraphics: class_332, mouseX: Int, mouseY: Int) {
        val y = screenY + 28
        val h = 15
        val w = 83

        val tab1X = screenX + CONTENT_X
        val tab2X = tab1X + w + 4

        // Bounds are inclusive on both edges, matching the click test in method_25402.
        val tab1Hovered = (tab1X <= mouseX && mouseX <= tab1X + w) && (y <= mouseY && mouseY <= y + h)
        val tab2Hovered = (tab2X <= mouseX && mouseX <= tab2X + w) && (y <= mouseY && mouseY <= y + h)

        // The selected tab always gets the primary colour; hover only changes an unselected tab.
        val tab1Bg = if (currentTab == Tab.SETTINGS) SECTION_TITLE_BG
        else if (tab1Hovered) theme.colors.surfaceHover
        else SECTION_CONTENT_BG

        val tab2Bg = if (currentTab == Tab.TARGETS) SECTION_TITLE_BG
        else if (tab2Hovered) theme.colors.surfaceHover
        else SECTION_CONTENT_BG

        guiGraphics.method_25294(tab1X, y, tab1X + w, y + h, tab1Bg)
        guiGraphics.method_25294(tab2X, y, tab2X + w, y + h, tab2Bg)

        val text1 = lang("tab_settings")
        val text2 = lang("tab_targets", config.targets.size)

        val text1Color = if (currentTab == Tab.SETTINGS) theme.colors.textPrimary else CONTENT_TEXT
        val text2Color = if (currentTab == Tab.TARGETS) theme.colors.textPrimary else CONTENT_TEXT

        guiGraphics.method_51433(
            this.field_22793, text1,
            tab1X + (w - this.field_22793.method_1727(text1)) / 2, y + 4,
            text1Color, false
        )
        guiGraphics.method_51433(
            this.field_22793, text2,
            tab2X + (w - this.field_22793.method_1727(text2)) / 2, y + 4,
            text2Color, false
        )
    }

    /**
     * Row order here must match handleSettingsClick exactly, since that method finds the clicked
     * row by stepping through the same nine offsets.
     */
    private fun renderSettingsTab(guiGraphics: class_332, mouseX: Int, mouseY: Int) {
        // The row count 9 also appears in renderSettingsScrollbar and handleSettingsClick; adding
        // a row means changing all three.
        val totalRows = 9
        val totalH = totalRows * (SETTINGS_ROW_H + SETTINGS_ROW_GAP)
        val viewH = SETTINGS_END_Y - SETTINGS_START_Y
        // With 216 px of rows and a 149 px view this gives 67; the result is clamped at 0 so a
        // short list cannot scroll.
        settingsMaxScroll = (totalH - viewH).coerceAtLeast(0)
        settingsScrollY = settingsScrollY.coerceIn(0, settingsMaxScroll)

        // Rows are drawn inside this rectangle only, so partly scrolled rows are cut at the
        // viewport edges; the matching call after the last row ends it.
        guiGraphics.method_44379(
            screenX + CONTENT_X, screenY + SETTINGS_START_Y,
            screenX + CONTENT_X + LIST_WIDTH, screenY + SETTINGS_END_Y
        )

        // Rows start at the viewport top shifted up by the scroll offset; each call below advances
        // cy by one row plus the gap.
        var cy = screenY + SETTINGS_START_Y - settingsScrollY

        renderSettingRow(guiGraphics, mouseX, mouseY, cy, SETTINGS_ROW_H, lang("setting_radar_title"), lang("setting_radar_desc"), config.enabled)
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP
        renderSettingRow(guiGraphics, mouseX, mouseY, cy, SETTINGS_ROW_H, lang("setting_shiny_title"), lang("setting_shiny_desc"), config.shinyAlert)
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP
        renderSettingRow(guiGraphics, mouseX, mouseY, cy, SETTINGS_ROW_H, lang("setting_targets_title"), lang("setting_targets_desc"), config.targetAlert)
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP
        renderSettingRow(guiGraphics, mouseX, mouseY, cy, SETTINGS_ROW_H, lang("setting_sound_title"), lang("setting_sound_desc"), config.soundAlert)
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP
        renderSettingRow(guiGraphics, mouseX, mouseY, cy, SETTINGS_ROW_H, lang("setting_autoscan_title"), lang("setting_autoscan_desc"), config.autoScanPokedex)
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP
        renderTriStateRow(guiGraphics, mouseX, mouseY, cy, SETTINGS_ROW_H, lang("setting_curiosity_title"), lang("setting_curiosity_desc"), config.scanDisplayMode)
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP
        renderLanguageRow(guiGraphics, mouseX, mouseY, cy, SETTINGS_ROW_H, lang("setting_language_title"), lang("setting_language_desc"), config.language)
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP
        renderSettingRow(guiGraphics, mouseX, mouseY, cy, SETTINGS_ROW_H, lang("setting_hud_tracker_title"), lang("setting_hud_tracker_desc"), config.hudTracker)
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP
        renderDefuseRow(guiGraphics, mouseX, mouseY, cy, SETTINGS_ROW_H, lang("setting_defuse_title"), lang("setting_defuse_desc"))

        // Ends the rectangle before the scrollbar is drawn, because the track lies just outside
        // the clipped width.
        guiGraphics.method_44380()

        // Settings scrollbar
        renderSettingsScrollbar(guiGraphics, mouseY)
    }

    /**
     * Draws the settings scrollbar and, while a drag is active, turns mouse movement into a scroll
     * offset.
     */
    private fun renderSettingsScrollbar(guiGraphics: class_332, mouseY: Int) {
        // Nothing is drawn when the rows fit, and handleSettingsClick uses the same test before
        // checking the handle.
        if (settingsMaxScroll <= 0) return

        val trackX = screenX + CONTENT_X + LIST_WIDTH + 1
        val trackY = screenY + SETTINGS_START_Y
        val trackH = SETTINGS_END_Y - SETTINGS_START_Y
        val totalH = 9 * (SETTINGS_ROW_H + SETTINGS_ROW_GAP)

        // Handle height is proportional to view / content: 149 * 149 / 216 = 102 px here, never
        // below 14 px.
        val handleH = max(14, (trackH.toFloat() * trackH / totalH).toInt())
        // Maps the scroll offset to the free track length; with a 149 px track and 102 px handle
        // the handle moves over 47 px for 0..67 of scroll.
        val handleY = trackY + ((settingsScrollY.toFloat() / settingsMaxScroll) * (trackH - handleH)).toInt()

        // Dragging is applied during render because the screen does not override a drag callback;
        // the offset is measured from where the drag began, not from the last frame.
        if (draggingSettingsScrollbar) {
            val dy = mouseY - dragStartSettingsMouseY
            val scrollRange = trackH - handleH
            if (scrollRange > 0) {
                // Example: dragging 10 px down gives 10 / 47 * 67 = 14.25, truncated to 14 px of
                // scroll added to the starting offset.
                val newScroll = dragStartSettingsScrollY + (dy.toFloat() / scrollRange * settingsMaxScroll).toInt()
                settingsScrollY = newScroll.coerceIn(0, settingsMaxScroll)
            }
        }

        // The track is drawn with a translucent white; the handle turns brighter while it is being
        // dragged.
        guiGraphics.method_25294(trackX, trackY, trackX + SCROLLBAR_WIDTH, trackY + trackH, 0x20FFFFFF)
        val handleColor = if (draggingSettingsScrollbar) 0x90FFFFFF.toInt() else 0x60FFFFFF
        guiGraphics.method_25294(trackX, handleY, trackX + SCROLLBAR_WIDTH, handleY + handleH, handleColor)
    }

    /**
     * Draws a rounded-looking pill from two overlapping rectangles, an outline, and a 10 px knob
     * at the right end when enabled or the left end when disabled.
     */
    private fun renderToggleSwitch(guiGraphics: class_332, trackX: Int, trackY: Int, trackW: Int, trackH: Int, enabled: Boolean, hovered: Boolean) {
        val trackBg = if (enabled) {
            if (hovered) theme.colors.primaryHover else theme.colors.primary
        } else {
            if (hovered) theme.colors.surfaceHover else theme.colors.surfaceAlt
        }
        // When disabled the border keeps the primaryBorder RGB but its alpha byte is replaced with
        // 0x66; the same mask-and-or pattern is used for the knob and the delete button.
        val trackBorder = if (enabled) theme.colors.primaryBorder else theme.colors.primaryBorder and 0x00FFFFFF or 0x66000000

        guiGraphics.method_25294(trackX + 2, trackY, trackX + trackW - 2, trackY + trackH, trackBg)
        guiGraphics.method_25294(trackX, trackY + 2, trackX + trackW, trackY + trackH - 2, trackBg)
        guiGraphics.method_49601(trackX + 1, trackY + 1, trackW - 2, trackH - 2, trackBorder)

        val circleSize = 10
        val circleY = trackY + (trackH - circleSize) / 2
        // For the 26 x 14 switch used by setting rows the knob sits at trackX + 14 when enabled
        // and trackX + 2 when disabled, 2 px from either edge.
        val circleX = if (enabled) trackX + trackW - circleSize - 2 else trackX + 2

        val circleColor = if (enabled) theme.colors.textPrimary
        else (if (hovered) theme.colors.textDarkMuted else theme.colors.textDarkMuted and 0x00FFFFFF or 0x99000000.toInt())

        guiGraphics.method_25294(circleX, circleY, circleX + circleSize, circleY + circleSize, circleColor)
    }

    /**
     * Hover covers the whole row because a click anywhere in the row flips the setting, not only a
     * click on the switch.
     */
    private fun renderSettingRow(guiGraphics: class_332, mouseX: Int, mouseY: Int, y: Int, rowH: Int = SETTINGS_ROW_H, title: String, desc: String, enabled: Boolean) {
        val x1 = screenX + CONTENT_X
        val x2 = x1 + LIST_WIDTH
        val y2 = y + rowH
        guiGraphics.method_25294(x1, y, x2, y2, SECTION_CONTENT_BG)

        val switchW = 26
        val switchH = 14
        val switchX = x2 - switchW - 5
        val switchY = y + (rowH - switchH) / 2
        // Row hover bounds are inclusive, matching isRowClicked in handleSettingsClick.
        val hovered = (x1 <= mouseX && mouseX <= x2) && (y <= mouseY && mouseY <= y2)

        renderToggleSwitch(guiGraphics, switchX, switchY, switchW, switchH, enabled, hovered)

        // The description is cut to the space left of the switch with a 4 px margin; the title is
        // not cut.
        val maxTextW = switchX - (x1 + 6) - 4
        val displayDesc = if (this.field_22793.method_1727(desc) > maxTextW) this.field_22793.method_27523(desc, maxTextW) else desc

        guiGraphics.method_51433(this.field_22793, title, x1 + 6, y + 2, CONTENT_TEXT, false)
        guiGraphics.method_51433(this.field_22793, displayDesc, x1 + 6, y + 12, CONTENT_DIM, false)
    }

    /**
     * Draws a three-segment picker where segment i is highlighted when currentMode equals i;
     * handleSettingsClick maps clicks back to 0, 1 or 2.
     */
    private fun renderTriStateRow(guiGraphics: class_332, mouseX: Int, mouseY: Int, y: Int, rowH: Int = SETTINGS_ROW_H, title: String, desc: String, currentMode: Int) {
        val x1 = screenX + CONTENT_X
        val x2 = x1 + LIST_WIDTH
        val y2 = y + rowH
        guiGraphics.method_25294(x1, y, x2, y2, SECTION_CONTENT_BG)

        val btnW = 72
        val btnH = 14
        // 72 / 3 gives three 24 px segments, the width handleSettingsClick divides by when
        // choosing a segment.
        val segW = btnW / 3
        val btnX = x2 - btnW - 5
        val btnY = y + (rowH - btnH) / 2

        guiGraphics.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, theme.colors.surfaceAlt)
        guiGraphics.method_49601(btnX, btnY, btnW, btnH, theme.colors.primaryBorder)

        val labels = listOf(lang("mode_full"), lang("mode_mini"), lang("mode_off"))

        // Segment order is full, mini, off, so those labels correspond to scanDisplayMode values
        // 0, 1 and 2.
        for (i in 0..2) {
            val segX = btnX + i * segW
            val segHover = (segX <= mouseX && mouseX <= segX + segW) && (btnY <= mouseY && mouseY <= btnY + btnH)
            val isSelected = currentMode == i

            if (isSelected) {
                val segBg = if (segHover) theme.colors.primaryHover else theme.colors.primary
                guiGraphics.method_25294(segX, btnY, segX + segW, btnY + btnH, segBg)
            } else if (segHover) {
                guiGraphics.method_25294(segX, btnY, segX + segW, btnY + btnH, theme.colors.surfaceHover)
            }

            // A 1 px divider on the left edge of the second and third segments separates them.
            if (i > 0) {
                guiGraphics.method_25294(segX, btnY, segX + 1, btnY + btnH, theme.colors.primaryBorder)
            }

            val text = labels[i]
            val textColor = if (isSelected) theme.colors.textPrimary else theme.colors.textDarkMuted
            guiGraphics.method_51433(this.field_22793, text, segX + (segW - this.field_22793.method_1727(text)) / 2, btnY + 3, textColor, false)
        }

        val maxTextW = btnX - (x1 + 6) - 4
        val displayDesc = if (this.field_22793.method_1727(desc) > maxTextW) this.field_22793.method_27523(desc, maxTextW) else desc

        guiGraphics.method_51433(this.field_22793, title, x1 + 6, y + 2, CONTENT_TEXT, false)
        guiGraphics.method_51433(this.field_22793, displayDesc, x1 + 6, y + 12, CONTENT_DIM, false)
    }

    /**
     * Two-segment EN/PT picker; any value other than "en" (case-insensitive) shows PT as selected.
     */
    private fun renderLanguageRow(guiGraphics: class_332, mouseX: Int, mouseY: Int, y: Int, rowH: Int = SETTINGS_ROW_H, title: String, desc: String, language: String) {
        val x1 = screenX + CONTENT_X
        val x2 = x1 + LIST_WIDTH
        val y2 = y + rowH
        guiGraphics.method_25294(x1, y, x2, y2, SECTION_CONTENT_BG)

        val btnW = 46
        val btnH = 14
        val segW = btnW / 2
        val btnX = x2 - btnW - 5
        val btnY = y + (rowH - btnH) / 2

        guiGraphics.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, theme.colors.surfaceAlt)
        guiGraphics.method_49601(btnX, btnY, btnW, btnH, theme.colors.primaryBorder)

        // A colour value of 0 below means "draw no background", which leaves the unselected,
        // unhovered segment showing the surfaceAlt base.
        val isEn = language.equals("en", true)

        // EN segment (left)
        val enHover = btnX <= mouseX && mouseX <= btnX + segW && btnY <= mouseY && mouseY <= btnY + btnH
        // The selected segment uses the primary colour, darkened to primaryHover under the mouse;
        // an unselected segment only gets a background when hovered.
        val enBg = if (isEn) { if (enHover) theme.colors.primaryHover else theme.colors.primary } else if (enHover) theme.colors.surfaceHover else 0
        if (enBg != 0) guiGraphics.method_25294(btnX, btnY, btnX + segW, btnY + btnH, enBg)
        val enColor = if (isEn) theme.colors.textPrimary else theme.colors.textDarkMuted
        guiGraphics.method_51433(this.field_22793, "EN", btnX + (segW - this.field_22793.method_1727("EN")) / 2, btnY + 3, enColor, false)

        // Divider
        guiGraphics.method_25294(btnX + segW, btnY, btnX + segW + 1, btnY + btnH, theme.colors.primaryBorder)

        // PT segment (right)
        val ptX = btnX + segW
        val ptHover = ptX <= mouseX && mouseX <= ptX + segW && btnY <= mouseY && mouseY <= btnY + btnH
        val ptBg = if (!isEn) { if (ptHover) theme.colors.primaryHover else theme.colors.primary } else if (ptHover) theme.colors.surfaceHover else 0
        if (ptBg != 0) guiGraphics.method_25294(ptX, btnY, ptX + segW, btnY + btnH, ptBg)
        val ptColor = if (!isEn) theme.colors.textPrimary else theme.colors.textDarkMuted
        guiGraphics.method_51433(this.field_22793, "PT", ptX + (segW - this.field_22793.method_1727("PT")) / 2, btnY + 3, ptColor, false)

        val maxTextW = btnX - (x1 + 6) - 4
        val displayDesc = if (this.field_22793.method_1727(desc) > maxTextW) this.field_22793.method_27523(desc, maxTextW) else desc

        guiGraphics.method_51433(this.field_22793, title, x1 + 6, y + 2, CONTENT_TEXT, false)
        guiGraphics.method_51433(this.field_22793, displayDesc, x1 + 6, y + 12, CONTENT_DIM, false)
    }

    /**
     * Unlike the other rows only the button is hover-tested, although a click anywhere in the row
     * still opens the confirmation.
     */
    private fun renderDefuseRow(guiGraphics: class_332, mouseX: Int, mouseY: Int, y: Int, rowH: Int = SETTINGS_ROW_H, title: String, desc: String) {
        val x1 = screenX + CONTENT_X
        val x2 = x1 + LIST_WIDTH
        val y2 = y + rowH
        guiGraphics.method_25294(x1, y, x2, y2, SECTION_CONTENT_BG)

        val btnW = 54
        val btnH = 14
        val btnX = x2 - btnW - 5
        val btnY = y + (rowH - btnH) / 2
        val hovered = (btnX <= mouseX && mouseX <= btnX + btnW) && (btnY <= mouseY && mouseY <= btnY + btnH)

        // The defuse button and confirm button use fixed red colours rather than theme colours, so
        // they look the same in every theme.
        val btnBg = if (hovered) 0xFFD32F2F.toInt() else 0xFFB71C1C.toInt()
        val border = if (hovered) 0xFFFFCDD2.toInt() else 0xFFE57373.toInt()

        guiGraphics.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, btnBg)
        guiGraphics.method_49601(btnX, btnY, btnW, btnH, border)

        val btnText = lang("btn_defuse")
        val textX = btnX + (btnW - this.field_22793.method_1727(btnText)) / 2
        // Centres the label vertically using the font line height, plus 1 px.
        val textY = btnY + (btnH - this.field_22793.field_2000) / 2 + 1
        guiGraphics.method_51433(this.field_22793, btnText, textX, textY, 0xFFFFFFFF.toInt(), false)

        val maxTextW = btnX - (x1 + 6) - 4
        val displayDesc = if (this.field_22793.method_1727(desc) > maxTextW) this.field_22793.method_27523(desc, maxTextW) else desc

        guiGraphics.method_51433(this.field_22793, title, x1 + 6, y + 2, 0xFFFF8A80.toInt(), false)
        guiGraphics.method_51433(this.field_22793, displayDesc, x1 + 6, y + 12, CONTENT_DIM, false)
    }

    /**
     * The overlay covers the content column from the tabs down to the list bottom; method_25402
     * recomputes this same popup geometry to find the buttons, so both must change together.
     */
    private fun renderDefuseConfirmation(guiGraphics: class_332, mouseX: Int, mouseY: Int) {
        val overlayX1 = screenX + CONTENT_X
        val overlayX2 = overlayX1 + LIST_WIDTH
        val overlayY1 = screenY + 28
        val overlayY2 = screenY + LIST_END_Y
        val popupW = LIST_WIDTH - 16
        val popupH = 84
        // The popup is 155 px wide, so it starts (171 - 155) / 2 = 8 px into the overlay, i.e. at
        // screenX + 28.
        val popupX = (overlayX1 + (overlayX2 - overlayX1 - popupW) / 2)
        // The overlay is 195 - 28 = 167 px tall, so the 84 px popup starts (167 - 84) / 2 = 41 px
        // down, at screenY + 69, and its buttons sit 58 px below that.
        val popupY = (overlayY1 + (overlayY2 - overlayY1 - popupH) / 2)

        // The near-opaque dark fill hides the rows beneath while the dialog is up.
        guiGraphics.method_25294(overlayX1, overlayY1, overlayX2, overlayY2, 0xD0000000.toInt())

        guiGraphics.method_25294(popupX, popupY, popupX + popupW, popupY + popupH, SECTION_CONTENT_BG)
        guiGraphics.method_49601(popupX, popupY, popupW, popupH, 0xFFE57373.toInt())

        // Title
        val title = lang("dialog_defuse_title")
        val titleX = popupX + (popupW - this.field_22793.method_1727(title)) / 2
        guiGraphics.method_51433(this.field_22793, title, titleX, popupY + 8, 0xFFFF5252.toInt(), false)

        // Description lines
        val desc1 = lang("dialog_defuse_desc_1")
        val desc2 = lang("dialog_defuse_desc_2")
        val d1x = popupX + (popupW - this.field_22793.method_1727(desc1)) / 2
        val d2x = popupX + (popupW - this.field_22793.method_1727(desc2)) / 2
        guiGraphics.method_51433(this.field_22793, desc1, d1x, popupY + 24, CONTENT_TEXT, false)
        guiGraphics.method_51433(this.field_22793, desc2, d2x, popupY + 36, CONTENT_DIM, false)

        // Buttons
        val btnW = 56
        val btnH = 16
        val btnY = popupY + popupH - btnH - 10

        // Cancel button
        val cancelX = popupX + 12
        val cancelHovered = (cancelX <= mouseX && mouseX <= cancelX + btnW) && (btnY <= mouseY && mouseY <= btnY + btnH)
        val cancelBg = if (cancelHovered) theme.colors.surfaceHover else theme.colors.surfaceAlt
        guiGraphics.method_25294(cancelX, btnY, cancelX + btnW, btnY + btnH, cancelBg)
        guiGraphics.method_49601(cancelX, btnY, btnW, btnH, theme.colors.primaryBorder)
        val cancelTxt = lang("btn_cancel")
        guiGraphics.method_51433(this.field_22793, cancelTxt, cancelX + (btnW - this.field_22793.method_1727(cancelTxt)) / 2, btnY + 4, CONTENT_TEXT, false)

        // Confirm button (red)
        val confirmX = popupX + popupW - btnW - 12
        val confirmHovered = (confirmX <= mouseX && mouseX <= confirmX + btnW) && (btnY <= mouseY && mouseY <= btnY + btnH)
        val confirmBg = if (confirmHovered) 0xFFD32F2F.toInt() else 0xFFB71C1C.toInt()
        val confirmBorder = if (confirmHovered) 0xFFFFCDD2.toInt() else 0xFFE57373.toInt()
        guiGraphics.method_25294(confirmX, btnY, confirmX + btnW, btnY + btnH, confirmBg)
        guiGraphics.method_49601(confirmX, btnY, btnW, btnH, confirmBorder)
        val confirmTxt = lang("btn_confirm")
        guiGraphics.method_51433(this.field_22793, confirmTxt, confirmX + (btnW - this.field_22793.method_1727(confirmTxt)) / 2, btnY + 4, 0xFFFFFFFF.toInt(), false)
    }

    /**
     * Draws the "add target" bar above the list, then either a centred empty message or the
     * clipped, scrolled cards and their scrollbar.
     */
    private fun renderTargetsListTab(guiGraphics: class_332, mouseX: Int, mouseY: Int) {
        val addBtnX = screenX + CONTENT_X
        val addBtnY = screenY + LIST_START_Y - 22
        val addBtnW = LIST_WIDTH
        val addBtnH = 16

        val addBtnHover = (addBtnX <= mouseX && mouseX <= addBtnX + addBtnW) && (addBtnY <= mouseY && mouseY <= addBtnY + addBtnH)
        val addBtnBg = if (addBtnHover) theme.colors.primaryHover else SECTION_TITLE_BG
        guiGraphics.method_25294(addBtnX, addBtnY, addBtnX + addBtnW, addBtnY + addBtnH, addBtnBg)

        val addText = lang("btn_add_target")
        guiGraphics.method_51433(this.field_22793, addText, addBtnX + (addBtnW - this.field_22793.method_1727(addText)) / 2, addBtnY + 4, theme.colors.textPrimary, false)

        if (config.targets.isEmpty()) {
            // Centralizar mensagem verticalmente usando word wrap dinâmico
            val maxTextW = 155

            // Empty state: title and description are wrapped to 155 px and stacked, then the whole
            // block is centred in the space from 2 px above the list top to its bottom.
            val emptyTitle = lang("targets_empty_1")
            val rawDesc1 = lang("targets_empty_2")
            val rawDesc2 = lang("targets_empty_3")
            // The two description parts are joined with a single space unless one of them already
            // provides it at the seam.
            val emptyDesc = (if (!rawDesc1.endsWith(" ") && !rawDesc2.startsWith(" ")) rawDesc1 + " " + rawDesc2 else rawDesc1 + rawDesc2).trim()

            val titleLines = this.field_22793.method_1728(class_2561.method_43470(emptyTitle), maxTextW)
            val descLines = this.field_22793.method_1728(class_2561.method_43470(emptyDesc), maxTextW)

            val lineHeight = this.field_22793.field_2000

            val totalH = titleLines.size * (lineHeight + 4) + descLines.size * (lineHeight + 2)
            // Continuing that example, the 127 px area leaves (127 - 35) / 2 = 46 px above the
            // text, so drawing starts at screenY + 114.
            var cy = screenY + LIST_START_Y - 2 + ((LIST_END_Y - (LIST_START_Y - 2) - totalH) / 2)

            for (line in titleLines) {
                val lw = this.field_22793.method_30880(line)
                val lx = screenX + CONTENT_X + (LIST_WIDTH - lw) / 2
                guiGraphics.method_51430(this.field_22793, line, lx, cy, CONTENT_TEXT, false)
                cy += lineHeight + 4
            }
            for (line in descLines) {
                val lw = this.field_22793.method_30880(line)
                val lx = screenX + CONTENT_X + (LIST_WIDTH - lw) / 2
                guiGraphics.method_51430(this.field_22793, line, lx, cy, CONTENT_DIM, false)
                cy += lineHeight + 2
            }
            return
        }

        // Cards are limited to the list viewport, so partly scrolled cards are cut at its top and
        // bottom.
        guiGraphics.method_44379(screenX + CONTENT_X, screenY + LIST_START_Y, screenX + CONTENT_X + LIST_WIDTH, screenY + LIST_END_Y)

        config.targets.forEachIndexed { index, target ->
            val cy = screenY + LIST_START_Y + index * (CARD_HEIGHT + CARD_GAP) - scrollY
            // Only cards with any part inside the viewport are drawn; handleTargetsClick applies
            // the same test to skip off-screen cards.
            if (cy + CARD_HEIGHT >= screenY + LIST_START_Y && cy <= screenY + LIST_END_Y) {
                renderTargetCard(guiGraphics, mouseX, mouseY, cy, target)
            }
        }

        guiGraphics.method_44380()

        renderScrollbar(guiGraphics, mouseY)
    }

    /**
     * Lays out one 34 px card: a colour strip showing enabled state, a title and filter summary on
     * the left, and the toggle and delete buttons on the right.
     */
    private fun renderTargetCard(guiGraphics: class_332, mouseX: Int, mouseY: Int, y: Int, target: RotomTarget) {
        val x1 = screenX + CONTENT_X
        val x2 = x1 + LIST_WIDTH
        val y2 = y + CARD_HEIGHT

        // The toggle sits at x2 - 42 and delete at x2 - 22, both 16 px wide, leaving 4 px between
        // them; handleTargetsClick uses the same offsets.
        val toggleBtnX = x2 - 42  // leave room for toggle + delete buttons
        val cardHovered = (x1 <= mouseX && mouseX <= x2) && (y <= mouseY && mouseY <= y2)
        val bg = if (cardHovered) theme.colors.surfaceHover else SECTION_CONTENT_BG

        guiGraphics.method_25294(x1, y, x2, y2, bg)

        val borderCol = if (target.enabled) theme.colors.primary else theme.colors.textDarkMuted
        guiGraphics.method_25294(x1, y, x1 + 2, y2, borderCol)

        // Text may use 171 - 42 - 4 - 6 = 119 px before it is cut to avoid running under the
        // buttons.
        val maxCardTextW = toggleBtnX - 4 - (x1 + 6)
        // A blank species or "any" is shown as the localised "any" label; otherwise the stored
        // lowercase species gets its first letter capitalised.
        val specName = if (target.species.isBlank() || target.species == "any") lang("species_any") else target.species.replaceFirstChar { it.uppercase() }
        val shinyBadge = if (target.shinyOnly) " ✨" else ""
        val titleColor = if (target.enabled) CONTENT_TEXT else CONTENT_DIM

        val fullTitleText = specName + shinyBadge
        val displayTitle = if (this.field_22793.method_1727(fullTitleText) > maxCardTextW) this.field_22793.method_27523(fullTitleText, maxCardTextW) else fullTitleText
        guiGraphics.method_51433(this.field_22793, displayTitle, x1 + 6, y + 4, titleColor, false)

        // Only filters that are set appear: minIv 80, three perfect IVs and nature "jolly" give
        // "IV ≥80% • 3x 31 • Jolly", and none at all gives the filters_none text.
        val ivText = if (target.minIvPercent > 0) "IV ≥${target.minIvPercent}%" else ""
        val perfText = if (target.minPerfectIvs > 0) "${target.minPerfectIvs}x 31" else ""
        val natText = if (target.nature.isBlank() || target.nature == "any") "" else target.nature.replaceFirstChar { it.uppercase() }

        val statsList = mutableListOf<String>()
        if (ivText.isNotEmpty()) statsList.add(ivText)
        if (perfText.isNotEmpty()) statsList.add(perfText)
        if (natText.isNotEmpty()) statsList.add(natText)

        val summaryText = if (statsList.isEmpty()) lang("filters_none") else statsList.joinToString(" • ")
        val displaySummary = if (this.field_22793.method_1727(summaryText) > maxCardTextW) this.field_22793.method_27523(summaryText, maxCardTextW) else summaryText

        guiGraphics.method_51433(this.field_22793, displaySummary, x1 + 6, y + 17, CONTENT_DIM, false)

        // Botão toggle (ativar/desativar)
        val toggleBtnY = y + 9
        val toggleBtnW = 16
        val toggleBtnH = 16
        val toggleHover = (toggleBtnX <= mouseX && mouseX <= toggleBtnX + toggleBtnW) && (toggleBtnY <= mouseY && mouseY <= toggleBtnY + toggleBtnH)
        val toggleBg = if (target.enabled) {
            if (toggleHover) theme.colors.primaryHover else theme.colors.success
        } else {
            if (toggleHover) theme.colors.surfaceHover else theme.colors.surfaceAlt
        }
        guiGraphics.method_25294(toggleBtnX, toggleBtnY, toggleBtnX + toggleBtnW, toggleBtnY + toggleBtnH, toggleBg)
        val toggleTxt = if (target.enabled) "✓" else "✕"
        guiGraphics.method_51433(this.field_22793, toggleTxt, toggleBtnX + 5, toggleBtnY + 4, theme.colors.textPrimary, false)

        // Botão delete (no canto direito do card)
        val delBtnX = x2 - 22
        val delBtnY = y + 9
        val delBtnW = 16
        val delBtnH = 16
        val delHover = (delBtnX <= mouseX && mouseX <= delBtnX + delBtnW) && (delBtnY <= mouseY && mouseY <= delBtnY + delBtnH)
        // The delete button is fully opaque on hover and otherwise uses the danger RGB with alpha
        // 0xDD.
        val delBg = if (delHover) theme.colors.danger else theme.colors.danger and 0x00FFFFFF or 0xDD000000.toInt()
        guiGraphics.method_25294(delBtnX, delBtnY, delBtnX + delBtnW, delBtnY + delBtnH, delBg)
        guiGraphics.method_51433(this.field_22793, "✕", delBtnX + 5, delBtnY + 4, theme.colors.textPrimary, false)
    }

    /**
     * Draws the add-target form: species box with ghost text, three cycle selectors, the shiny
     * toggle, Save and Cancel, and finally the suggestion dropdown on top.
     */
    private fun renderAddTargetForm(guiGraphics: class_332, mouseX: Int, mouseY: Int, partialTicks: Float) {
        guiGraphics.method_51433(this.field_22793, lang("form_species"), screenX + CONTENT_X, screenY + LIST_START_Y - 24, CONTENT_TEXT, false)

        val boxX = screenX + CONTENT_X
        val boxY = screenY + LIST_START_Y - 14
        val boxH = 14
        guiGraphics.method_25294(boxX, boxY, boxX + LIST_WIDTH, boxY + boxH, SECTION_CONTENT_BG)
        guiGraphics.method_25294(boxX, boxY, boxX + LIST_WIDTH, boxY + 1, SECTION_TITLE_BG) // Topo
        guiGraphics.method_25294(boxX, boxY + boxH - 1, boxX + LIST_WIDTH, boxY + boxH, SECTION_TITLE_BG) // Base
        guiGraphics.method_25294(boxX, boxY, boxX + 1, boxY + boxH, SECTION_TITLE_BG) // Esquerda
        guiGraphics.method_25294(boxX + LIST_WIDTH - 1, boxY, boxX + LIST_WIDTH, boxY + boxH, SECTION_TITLE_BG) // Direita
        // Re-applies the box position every frame so it stays inside the drawn frame; these equal
        // the coordinates it was created with.
        speciesBox.method_46421(boxX + 4)
        speciesBox.method_46419(boxY + 3)

        // Renderiza o widget EditBox
        speciesBox.method_48579(guiGraphics, mouseX, mouseY, partialTicks)

        // Autocomplete GHOST TEXT (Inline)
        val activeSugs = getActiveSuggestions()
        // Ghost text appears only while the box reports method_25370() true and holds text, so it
        // never shows over the placeholder.
        if (speciesBox.method_25370() && speciesBox.method_1882().isNotEmpty()) {
            val bestMatch = activeSugs.firstOrNull()
            // Só mostra ghost se o match completa o que foi digitado (prefix)
            if (bestMatch != null && bestMatch.name.lowercase().startsWith(speciesBox.method_1882().lowercase())) {
                // Example: typed "pik" with best match "Pikachu" gives the suffix "achu", drawn
                // right after the typed text's width.
                val suffix = bestMatch.name.substring(speciesBox.method_1882().length)
                val typedWidth = this.field_22793.method_1727(speciesBox.method_1882())
                val startX = speciesBox.method_46426() + typedWidth

                // Desenha o texto fantasma
                if (startX + this.field_22793.method_1727(suffix) <= boxX + LIST_WIDTH - 28) {
                    // The suffix is only drawn if it ends at least 28 px before the box's right
                    // edge, which keeps it clear of the "⇥ Tab" badge.
                    guiGraphics.method_51433(this.field_22793, suffix, startX, speciesBox.method_46427(), 0x88777777.toInt(), false)
                }

                // Badge de ajuda "⇥ Tab"
                val badge = "⇥ Tab"
                // The badge is drawn whenever a prefix match exists, even when the suffix was too
                // long to show.
                guiGraphics.method_51433(this.field_22793, badge, boxX + LIST_WIDTH - this.field_22793.method_1727(badge) - 3, boxY + 3, 0xFF6D879B.toInt(), false)
            }
        }

        // Each label sits 10 px above its selector; handleAddFormClick tests the selector rows at
        // these same +13, +40 and +67 offsets.
        guiGraphics.method_51433(this.field_22793, lang("form_nature"), screenX + CONTENT_X, screenY + LIST_START_Y + 3, CONTENT_TEXT, false)
        // Index 0 shows the localised "any" text; other entries are shown capitalised, e.g.
        // "timid" as "Timid".
        val natureName = if (selectedNatureIndex == 0) lang("nature_any") else NATURE_OPTIONS[selectedNatureIndex].replaceFirstChar { it.uppercase() }
        renderCycleSelector(guiGraphics, mouseX, mouseY, screenY + LIST_START_Y + 13, natureName)

        guiGraphics.method_51433(this.field_22793, lang("form_min_iv"), screenX + CONTENT_X, screenY + LIST_START_Y + 30, CONTENT_TEXT, false)
        // The IV value is shown as a percentage, or as the localised "any" text when it is 0.
        val ivText = if (selectedMinIvPercent == 0) lang("iv_any") else "$selectedMinIvPercent%"
        renderCycleSelector(guiGraphics, mouseX, mouseY, screenY + LIST_START_Y + 40, ivText)

        guiGraphics.method_51433(this.field_22793, lang("form_min_31s"), screenX + CONTENT_X, screenY + LIST_START_Y + 57, CONTENT_TEXT, false)
        // A count n above 0 reads "n x 31"; 0 shows the localised "any" text.
        val ivPerfText = if (selectedMinPerfectIvs == 0) lang("iv_any") else "$selectedMinPerfectIvs x 31"
        renderCycleSelector(guiGraphics, mouseX, mouseY, screenY + LIST_START_Y + 67, ivPerfText)

        val shinyY = screenY + LIST_START_Y + 84
        guiGraphics.method_51433(this.field_22793, lang("form_shiny_only"), screenX + CONTENT_X, shinyY + 3, CONTENT_TEXT, false)
        val shinyBtnX = screenX + CONTENT_X + LIST_WIDTH - 44
        val shinyBtnW = 44
        val shinyBtnH = 14
        val shinyHover = (shinyBtnX <= mouseX && mouseX <= shinyBtnX + shinyBtnW) && (shinyY <= mouseY && mouseY <= shinyY + shinyBtnH)
        val shinyBg = if (selectedShinyOnly) {
            if (shinyHover) theme.colors.primaryHover else theme.colors.success
        } else {
            if (shinyHover) theme.colors.surfaceHover else theme.colors.surfaceAlt
        }
        guiGraphics.method_25294(shinyBtnX, shinyY, shinyBtnX + shinyBtnW, shinyY + shinyBtnH, shinyBg)
        val shinyText = if (selectedShinyOnly) lang("status_yes") else lang("status_no")
        guiGraphics.method_51433(this.field_22793, shinyText, shinyBtnX + (shinyBtnW - this.field_22793.method_1727(shinyText)) / 2, shinyY + 3, theme.colors.textPrimary, false)

        // Save and Cancel are two 82 px buttons 6 px apart on one row; handleAddFormClick uses the
        // same offsets.
        val btnY = screenY + LIST_START_Y + 102
        val btnH = 16
        val btnW = 82

        val saveBtnX = screenX + CONTENT_X
        val saveBtnHover = (saveBtnX <= mouseX && mouseX <= saveBtnX + btnW) && (btnY <= mouseY && mouseY <= btnY + btnH)
        val saveBg = if (saveBtnHover) theme.colors.primaryHover else theme.colors.success
        guiGraphics.method_25294(saveBtnX, btnY, saveBtnX + btnW, btnY + btnH, saveBg)
        val saveTxt = lang("btn_save_target")
        guiGraphics.method_51433(this.field_22793, saveTxt, saveBtnX + (btnW - this.field_22793.method_1727(saveTxt)) / 2, btnY + 4, theme.colors.textPrimary, false)

        val cancelBtnX = saveBtnX + btnW + 6
        val cancelBtnHover = (cancelBtnX <= mouseX && mouseX <= cancelBtnX + btnW) && (btnY <= mouseY && mouseY <= btnY + btnH)
        val cancelBg = if (cancelBtnHover) theme.colors.surfaceHover else theme.colors.surfaceAlt
        guiGraphics.method_25294(cancelBtnX, btnY, cancelBtnX + btnW, btnY + btnH, cancelBg)
        val cancelTxt = lang("btn_cancel")
        val cancelTxtC = if (cancelBtnHover) theme.colors.textDark else theme.colors.textDarkMuted
        guiGraphics.method_51433(this.field_22793, cancelTxt, cancelBtnX + (btnW - this.field_22793.method_1727(cancelTxt)) / 2, btnY + 4, cancelTxtC, false)

        // Separar dropdown do input: desenha DEPOIS para ficar por cima da linha de Nature
        renderSuggestionDropdown(guiGraphics, mouseX, mouseY)
    }

    /**
     * Draws up to five suggestion rows directly under the species box, only while the box reports
     * method_25370() true and the list is not empty.
     */
    private fun renderSuggestionDropdown(guiGraphics: class_332, mouseX: Int, mouseY: Int) {
        // The same focus and non-empty checks gate dropdown clicks in handleTargetsClick, so a
        // hidden dropdown cannot be clicked.
        if (!speciesBox.method_25370()) return
        val sugs = getActiveSuggestions()
        if (sugs.isEmpty()) return

        // Dropdown colado exatamente embaixo do box (sem buracos)
        val dx = screenX + CONTENT_X
        // Works out to screenY + 71, one pixel below the 14 px species box that starts at screenY
        // + 56.
        val dy = screenY + LIST_START_Y - 14 + 14 + 1  // boxY + boxH + 1
        val dw = LIST_WIDTH
        val rowHeight = 15
        // Two extra pixels leave a 1 px border above and below the rows.
        val dh = sugs.size * rowHeight + 2

        // Empurra z-index p/ frente
        val pose = guiGraphics.method_51448()
        // The push here is matched by the pop at the end of this method; the 100 z offset puts the
        // dropdown over the Nature selector drawn earlier.
        pose.method_22903()
        pose.method_46416(0f, 0f, 100f)

        // Sombra
        guiGraphics.method_25294(dx + 2, dy + 2, dx + dw + 2, dy + dh + 2, 0x55000000)

        // Body container
        guiGraphics.method_25294(dx, dy, dx + dw, dy + dh, SECTION_TITLE_BG)
        // The body is drawn one pixel inside the primary-coloured frame, which leaves a 1 px
        // border.
        guiGraphics.method_25294(dx + 1, dy + 1, dx + dw - 1, dy + dh - 1, theme.colors.headerNavy)

        sugs.forEachIndexed { i, suggestion ->
            val rowY = dy + 1 + i * rowHeight

            // Hover takes the full row height inclusive of its bottom edge, which is also the next
            // row's top.
            val isHovered = (dx <= mouseX && mouseX <= dx + dw) && (rowY <= mouseY && mouseY <= rowY + rowHeight)
            val isSelected = i == selectedSuggestionIndex
            // Keyboard selection outranks hover; otherwise rows alternate two navy shades by
            // index.
            val rowBg = when {
                isSelected -> theme.colors.primaryHover
                isHovered -> theme.colors.headerNavyLight
                i % 2 == 0 -> theme.colors.headerNavy
                else -> theme.colors.headerNavyLight
            }
            guiGraphics.method_25294(dx + 1, rowY, dx + dw - 1, rowY + rowHeight, rowBg)

            // Bullet (Sem Dex)
            val bulletColor = if (isSelected || isHovered) theme.colors.gold else theme.colors.textMuted
            guiGraphics.method_51433(this.field_22793, "▸", dx + 4, rowY + 3, bulletColor, false)

            // Nome
            val nameColor = if (isSelected || isHovered) theme.colors.textPrimary else theme.colors.textSecondary
            guiGraphics.method_51433(this.field_22793, suggestion.name, dx + 14, rowY + 3, nameColor, false)

            // Com hover ou seleção mostra o badge de inserir; senão mostra o número da Dex.
            if (isHovered || isSelected) {
                val insertBadge = lang("badge_insert")
                guiGraphics.method_51433(this.field_22793, insertBadge, dx + dw - this.field_22793.method_1727(insertBadge) - 4, rowY + 3, if (isSelected) theme.colors.textPrimary else theme.colors.gold, false)
            } else {
                // Dex padrão discreto q n enche o bloco
                val pokeNum = if (suggestion.dexNumber > 0) String.format("#%03d", suggestion.dexNumber) else ""
                // Dex numbers are zero-padded to three digits, so 25 shows as "#025"; numbers of 0
                // or less show nothing.
                if (pokeNum.isNotEmpty()) {
                    guiGraphics.method_51433(this.field_22793, pokeNum, dx + dw - this.field_22793.method_1727(pokeNum) - 5, rowY + 3, theme.colors.textMuted, false)
                }
            }
        }

        // Restores the pose pushed above so later drawing is not shifted in depth.
        pose.method_22909()
    }

    /**
     * Draws a full-width 14 px row with 16 px "<" and ">" buttons at the ends and the label
     * centred; handleAddFormClick hit-tests the same two 16 px strips.
     */
    private fun renderCycleSelector(guiGraphics: class_332, mouseX: Int, mouseY: Int, y: Int, label: String) {
        val x1 = screenX + CONTENT_X
        val w = LIST_WIDTH
        val h = 14

        guiGraphics.method_25294(x1, y, x1 + w, y + h, SECTION_CONTENT_BG)

        // Button hover bounds include both edges, as do the click tests.
        val leftBtnHover = (x1 <= mouseX && mouseX <= x1 + 16) && (y <= mouseY && mouseY <= y + h)
        val leftBtnBg = if (leftBtnHover) theme.colors.primaryHover else theme.colors.primary
        guiGraphics.method_25294(x1, y, x1 + 16, y + h, leftBtnBg)
        guiGraphics.method_51433(this.field_22793, "<", x1 + 6, y + 3, theme.colors.textPrimary, false)

        guiGraphics.method_51433(this.field_22793, label, x1 + (w - this.field_22793.method_1727(label)) / 2, y + 3, CONTENT_TEXT, false)

        // The right button starts 16 px from the row's right edge.
        val rightX = x1 + w - 16
        val rightBtnHover = (rightX <= mouseX && mouseX <= rightX + 16) && (y <= mouseY && mouseY <= y + h)
        val rightBtnBg = if (rightBtnHover) theme.colors.primaryHover else theme.colors.primary
        guiGraphics.method_25294(rightX, y, rightX + 16, y + h, rightBtnBg)
        guiGraphics.method_51433(this.field_22793, ">", rightX + 6, y + 3, theme.colors.textPrimary, false)
    }

    /**
     * Draws exactly the same control as renderCycleSelector with the given label.
     */
    private fun renderNumberSelector(guiGraphics: class_332, mouseX: Int, mouseY: Int, y: Int, label: String) {
        renderCycleSelector(guiGraphics, mouseX, mouseY, y, label)
    }

    /**
     * Draws exactly the same control as renderCycleSelector with the given label.
     */
    private fun renderCountSelector(guiGraphics: class_332, mouseX: Int, mouseY: Int, y: Int, label: String) {
        renderCycleSelector(guiGraphics, mouseX, mouseY, y, label)
    }

    /**
     * Same scheme as renderSettingsScrollbar, but sized from the target count and with a 12 px
     * minimum handle.
     */
    private fun renderScrollbar(guiGraphics: class_332, mouseY: Int) {
        if (maxScroll <= 0) return

        val trackX = screenX + CONTENT_X + LIST_WIDTH + 1
        val trackY = screenY + LIST_START_Y
        val trackH = LIST_END_Y - LIST_START_Y
        // Example: four targets give 152 px of content, so the handle is 125 * 125 / 152 = 102 px
        // over a 27 px scroll range.
        val totalH = config.targets.size * (CARD_HEIGHT + CARD_GAP)

        // maxScroll > 0 was checked above, so totalH is larger than the track here and the
        // division is by a non-zero value.
        val handleH = max(12, (trackH.toFloat() * trackH / totalH).toInt())
        val handleY = trackY + ((scrollY.toFloat() / maxScroll) * (trackH - handleH)).toInt()

        // Like the settings bar, dragging is applied during render from the mouse Y captured when
        // the handle was pressed.
        if (draggingScrollbar) {
            val dy = mouseY - dragStartMouseY
            val scrollRange = trackH - handleH
            if (scrollRange > 0) {
                val newScroll = dragStartScrollY + (dy.toFloat() / scrollRange * maxScroll).toInt()
                scrollY = newScroll.coerceIn(0, maxScroll)
            }
        }

        guiGraphics.method_25294(trackX, trackY, trackX + SCROLLBAR_WIDTH, trackY + trackH, 0x20FFFFFF)
        val handleColor = if (draggingScrollbar) 0x90FFFFFF.toInt() else 0x60FFFFFF
        guiGraphics.method_25294(trackX, handleY, trackX + SCROLLBAR_WIDTH, handleY + handleH, handleColor)
    }

    /**
     * Routes a click in priority order: the open confirmation dialog, the back label, the tabs,
     * then the active tab's handler; the mouse button is not checked, so any button acts.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val mx = mouseX.toInt()
        val my = mouseY.toInt()

        // While the dialog is open no other handler runs, whatever was clicked.
        if (showDefuseConfirmation) {
            val overlayX1 = screenX + CONTENT_X
            val overlayX2 = overlayX1 + LIST_WIDTH
            val overlayY1 = screenY + 28
            val overlayY2 = screenY + LIST_END_Y
            val popupW = LIST_WIDTH - 16
            val popupH = 84
            val popupX = (overlayX1 + (overlayX2 - overlayX1 - popupW) / 2)
            val popupY = (overlayY1 + (overlayY2 - overlayY1 - popupH) / 2)
            val btnW = 56
            val btnH = 16
            val btnY = popupY + popupH - btnH - 10

            val cancelX = popupX + 12
            // Cancel only closes the dialog; nothing is sent.
            if ((cancelX <= mx && mx <= cancelX + btnW) && (btnY <= my && my <= btnY + btnH)) {
                playClickSound()
                showDefuseConfirmation = false
                return true
            }

            val confirmX = popupX + popupW - btnW - 12
            if ((confirmX <= mx && mx <= confirmX + btnW) && (btnY <= my && my <= btnY + btnH)) {
                playClickSound()
                // Confirming sends DefuseRotomPacket and then hands null to method_1507, instead
                // of returning to the home screen as the back label does.
                DefuseRotomPacket().sendToServer()
                class_310.method_1551().method_1507(null)
                return true
            }

            // Clique fora dos botões é consumido pelo diálogo
            return true
        }

        // Goes back by opening a new SmartphoneScreen with the same colour and the current stack.
        if (isInBackButton(mx, my)) {
            playClickSound()
            class_310.method_1551().method_1507(SmartphoneScreen(color, smartphoneStack))
            return true
        }

        val tabY = screenY + 28
        val tabH = 15
        val tabW = 83
        val tab1X = screenX + CONTENT_X
        val tab2X = tab1X + tabW + 4

        // Clicks in the tab strip are consumed even on the active tab or in the 4 px gap? No: the
        // gap falls through to the tab handlers below, while a click on the active tab is consumed
        // with no sound or change.
        if (tabY <= my && my <= tabY + tabH) {
            if (tab1X <= mx && mx <= tab1X + tabW) {
                // Switching tabs always closes the add form and resets the box flag, so returning
                // to Targets shows the list.
                if (currentTab != Tab.SETTINGS) { playClickSound(); currentTab = Tab.SETTINGS; isAddingTarget = false; speciesBox.field_22764 = false }
                return true
            } else if (tab2X <= mx && mx <= tab2X + tabW) {
                // Recomputes maxScroll on entering Targets in case the target count changed while
                // the settings tab was shown.
                if (currentTab != Tab.TARGETS) { playClickSound(); currentTab = Tab.TARGETS; isAddingTarget = false; speciesBox.field_22764 = false; updateMaxScroll() }
                return true
            }
        }

        // Settings clicks that miss every row return false; all remaining clicks go to the Targets
        // handler.
        if (currentTab == Tab.SETTINGS) {
            return handleSettingsClick(mx, my)
        }

        return handleTargetsClick(mx, my)
    }

    /**
     * Checks the scrollbar handle first, then finds the clicked row by stepping through the same
     * nine offsets renderSettingsTab uses; clicks outside the viewport are rejected so
     * scrolled-out rows cannot be hit.
     */
    private fun handleSettingsClick(mx: Int, my: Int): Boolean {
        // Settings scrollbar drag
        if (settingsMaxScroll > 0) {
            val trackX = screenX + CONTENT_X + LIST_WIDTH + 1
            val trackY = screenY + SETTINGS_START_Y
            val trackH = SETTINGS_END_Y - SETTINGS_START_Y
            val totalH = 9 * (SETTINGS_ROW_H + SETTINGS_ROW_GAP)
            val handleH = max(14, (trackH.toFloat() * trackH / totalH).toInt())
            val handleY = trackY + ((settingsScrollY.toFloat() / settingsMaxScroll) * (trackH - handleH)).toInt()
            // Only the handle starts a drag; a click elsewhere on the track does nothing.
            if ((trackX <= mx && mx <= trackX + SCROLLBAR_WIDTH) && (handleY <= my && my <= handleY + handleH)) {
                draggingSettingsScrollbar = true
                dragStartSettingsMouseY = my
                dragStartSettingsScrollY = settingsScrollY
                return true
            }
        }

        // Rejects clicks above or below the visible viewport before any row tests, because row
        // positions can extend beyond it when scrolled.
        val listTop = screenY + SETTINGS_START_Y
        if (!(listTop <= my && my <= screenY + SETTINGS_END_Y)) return false

        val x1 = screenX + CONTENT_X
        val x2 = x1 + LIST_WIDTH
        if (!(x1 <= mx && mx <= x2)) return false

        var cy = screenY + SETTINGS_START_Y - settingsScrollY

        // Inclusive 22 px test, so the 1 px gap just after a row's bottom edge belongs to no row.
        fun isRowClicked(y: Int) = y <= my && my <= y + SETTINGS_ROW_H

        // Each toggle row flips one boolean and saves immediately, so a closed or crashed screen
        // keeps the change.
        if (isRowClicked(cy)) {
            playClickSound(); config.enabled = !config.enabled; RotomRadarClientState.saveConfig(); return true
        }
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP

        if (isRowClicked(cy)) {
            playClickSound(); config.shinyAlert = !config.shinyAlert; RotomRadarClientState.saveConfig(); return true
        }
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP

        if (isRowClicked(cy)) {
            playClickSound(); config.targetAlert = !config.targetAlert; RotomRadarClientState.saveConfig(); return true
        }
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP

        if (isRowClicked(cy)) {
            playClickSound(); config.soundAlert = !config.soundAlert; RotomRadarClientState.saveConfig(); return true
        }
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP

        if (isRowClicked(cy)) {
            playClickSound(); config.autoScanPokedex = !config.autoScanPokedex; RotomRadarClientState.saveConfig(); return true
        }
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP

        // Tri-state: click on a segment selects it, elsewhere in the row cycles
        if (isRowClicked(cy)) {
            val btnW = 72
            val segW = btnW / 3
            val btnX = x2 - btnW - 5
            playClickSound()
            if (btnX <= mx && mx <= btnX + btnW) {
                // Example: a click 50 px into the 72 px button gives 50 / 24 = 2, "off"; a click
                // on the right edge gives 3, clamped to 2.
                val segIdx = ((mx - btnX) / segW).coerceIn(0, 2)
                config.scanDisplayMode = segIdx
            } else {
                // Clicking elsewhere in the row cycles 0 → 1 → 2 → 0.
                config.scanDisplayMode = (config.scanDisplayMode + 1) % 3
            }
            RotomRadarClientState.saveConfig()
            return true
        }
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP

        // Language: click on EN or PT segment (or toggle if clicked elsewhere)
        if (isRowClicked(cy)) {
            val btnW = 46
            val segW = btnW / 2
            val btnX = x2 - btnW - 5
            playClickSound()
            if (btnX <= mx && mx <= btnX + btnW) {
                // The left 23 px choose "en", the rest "pt"; outside the button the value flips,
                // and any non-"en" value becomes "en".
                config.language = if (mx < btnX + segW) "en" else "pt"
            } else {
                config.language = if (config.language.equals("en", true)) "pt" else "en"
            }
            // The chosen language is also copied to the scanner's client config so both systems
            // use the same value.
            RotomScannerClientState.clientConfig.curiosityLanguage = config.language
            RotomRadarClientState.saveConfig()
            return true
        }
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP

        if (isRowClicked(cy)) {
            playClickSound(); config.hudTracker = !config.hudTracker; RotomRadarClientState.saveConfig(); return true
        }
        cy += SETTINGS_ROW_H + SETTINGS_ROW_GAP

        // The defuse row never changes config itself; it only raises the confirmation dialog.
        if (isRowClicked(cy)) {
            playClickSound(); showDefuseConfirmation = true; return true
        }

        return false
    }

    /**
     * In form mode it handles dropdown clicks, then the species box, then the form controls; in
     * list mode it handles the add bar, the card buttons, then the scrollbar handle.
     */
    private fun handleTargetsClick(mx: Int, my: Int): Boolean {
        if (isAddingTarget) {
            // Clicar em sugestões com mouse
            if (speciesBox.method_25370()) {
                // Dropdown rows are tested before the species box because the dropdown is drawn
                // over the form rows beneath it.
                val sugs = getActiveSuggestions()
                if (sugs.isNotEmpty()) {
                    val dx = screenX + CONTENT_X
                    val dy = screenY + LIST_START_Y - 14 + 14 + 1
                    val dw = LIST_WIDTH
                    val rowHeight = 15
                    val dh = sugs.size * rowHeight + 2
                    if ((dx <= mx && mx <= dx + dw) && (dy <= my && my <= dy + dh)) {
                        // Row index counts from one pixel below the dropdown top: a click on the
                        // top border gives -1 / 15 = 0, while the bottom border gives an index
                        // equal to the row count, which fails the indices check and falls through.
                        val clickedIdx = (my - (dy + 1)) / rowHeight
                        if (clickedIdx in sugs.indices) {
                            playClickSound()
                            insertSuggestion(sugs[clickedIdx])
                            return true
                        }
                    }
                }
            }

            // PASSA o click do mouse para o box SEMPRE.
            val eventHandledByFocus = speciesBox.method_25402(mx.toDouble(), my.toDouble(), 0)
            // The box is always given the click as button 0, and its result is passed to
            // method_25365; the dropdown and ghost text both depend on the box's method_25370()
            // state.
            speciesBox.method_25365(eventHandledByFocus)

            if (eventHandledByFocus) return true

            // Only clicks the box did not handle reach the selectors and buttons.
            return handleAddFormClick(mx, my)
        } else {
            val addBtnX = screenX + CONTENT_X
            val addBtnY = screenY + LIST_START_Y - 22
            val addBtnW = LIST_WIDTH
            val addBtnH = 16

            // Opening the form resets every filter to "any", clears the box and prepares the
            // popular-species list for the empty query.
            if ((addBtnX <= mx && mx <= addBtnX + addBtnW) && (addBtnY <= my && my <= addBtnY + addBtnH)) {
                playClickSound()
                isAddingTarget = true
                speciesBox.method_1852("")
                speciesBox.field_22764 = true
                speciesBox.method_25365(true)
                // The null query forces getActiveSuggestions to refilter for the now-empty box.
                selectedSuggestionIndex = -1
                lastSuggestionQuery = null
                getActiveSuggestions() // Pre-aquece sugestões
                selectedNatureIndex = 0
                selectedMinIvPercent = 0
                selectedMinPerfectIvs = 0
                selectedShinyOnly = false
                return true
            }

            val cardX1 = screenX + CONTENT_X
            val cardX2 = cardX1 + LIST_WIDTH

            config.targets.forEachIndexed { index, target ->
                val cy = screenY + LIST_START_Y + index * (CARD_HEIGHT + CARD_GAP) - scrollY

                // The return inside this lambda leaves handleTargetsClick itself, so after
                // removeAt(index) the loop never continues over the shortened list. A click hits
                // at most one card, cards scrolled fully out of view are skipped, and clicks outside
                // the visible list band are ignored so hidden buttons can't be triggered.
                if (cy + CARD_HEIGHT >= screenY + LIST_START_Y && cy <= screenY + LIST_END_Y && screenY + LIST_START_Y <= my && my <= screenY + LIST_END_Y) {

                    // Toggle button (ativar/desativar)
                    val toggleBtnX = cardX2 - 42
                    val toggleBtnY = cy + 9
                    val toggleBtnW = 16
                    val toggleBtnH = 16
                    if ((toggleBtnX <= mx && mx <= toggleBtnX + toggleBtnW) && (toggleBtnY <= my && my <= toggleBtnY + toggleBtnH)) {
                        playClickSound()
                        target.enabled = !target.enabled
                        RotomRadarClientState.saveConfig()
                        return true
                    }

                    // Delete button
                    val delBtnX = cardX2 - 22
                    val delBtnY = cy + 9
                    val delBtnW = 16
                    val delBtnH = 16
                    if ((delBtnX <= mx && mx <= delBtnX + delBtnW) && (delBtnY <= my && my <= delBtnY + delBtnH)) {
                        playClickSound()
                        // The index comes from the same order the cards were drawn in, so it
                        // removes the card that was clicked; maxScroll is then recomputed for the
                        // shorter list.
                        config.targets.removeAt(index)
                        updateMaxScroll()
                        RotomRadarClientState.saveConfig()
                        return true
                    }
                }
            }

            // Logica de clique no drag
            if (maxScroll > 0) {
                // Reached only when no card button was hit; the track lies right of the cards, so
                // the two hit areas do not overlap.
                val trackX = screenX + CONTENT_X + LIST_WIDTH + 1
                val trackY = screenY + LIST_START_Y
                val trackH = LIST_END_Y - LIST_START_Y
                val totalH = config.targets.size * (CARD_HEIGHT + CARD_GAP)
                // Must match renderScrollbar's handle maths, or the pressed area would not line up
                // with the drawn handle.
                val handleH = max(12, (trackH.toFloat() * trackH / totalH).toInt())
                val handleY = trackY + ((scrollY.toFloat() / maxScroll) * (trackH - handleH)).toInt()

                // Stores the press point and offset; renderScrollbar then scrolls by the mouse
                // distance from this point until release.
                if ((trackX <= mx && mx <= trackX + SCROLLBAR_WIDTH) && (handleY <= my && my <= handleY + handleH)) {
                    draggingScrollbar = true
                    dragStartMouseY = my
                    dragStartScrollY = scrollY
                    return true
                }
            }

            return false
        }
    }

    /**
     * Hit-tests the form controls at the fixed offsets used in renderAddTargetForm and updates the
     * pending filter values; Save builds and stores a RotomTarget.
     */
    private fun handleAddFormClick(mx: Int, my: Int): Boolean {
        val x1 = screenX + CONTENT_X
        val w = LIST_WIDTH

        val natureY = screenY + LIST_START_Y + 13
        if (natureY <= my && my <= natureY + 14) {
            // NATURE_OPTIONS has 26 entries, so "<" from index 0 wraps to 25 ("timid") and ">"
            // from 25 wraps to 0 ("any").
            if (x1 <= mx && mx <= x1 + 16) { playClickSound(); selectedNatureIndex = (selectedNatureIndex - 1 + NATURE_OPTIONS.size) % NATURE_OPTIONS.size; return true }
            if (x1 + w - 16 <= mx && mx <= x1 + w) { playClickSound(); selectedNatureIndex = (selectedNatureIndex + 1) % NATURE_OPTIONS.size; return true }
        }

        // The allowed minimum IV steps; "<" and ">" move through them with wrap-around.
        val ivSteps = listOf(0, 50, 60, 70, 80, 85, 90, 95, 100)
        val ivY = screenY + LIST_START_Y + 40
        if (ivY <= my && my <= ivY + 14) {
            // A value not in the list (indexOf -1) is treated as index 0, so ">" from an
            // unexpected 75 gives 50.
            val curIdx = ivSteps.indexOf(selectedMinIvPercent).coerceAtLeast(0)
            if (x1 <= mx && mx <= x1 + 16) {
                playClickSound()
                val nextIdx = (curIdx - 1 + ivSteps.size) % ivSteps.size
                selectedMinIvPercent = ivSteps[nextIdx]
                return true
            }
            if (x1 + w - 16 <= mx && mx <= x1 + w) {
                playClickSound()
                val nextIdx = (curIdx + 1) % ivSteps.size
                selectedMinIvPercent = ivSteps[nextIdx]
                return true
            }
        }

        val iv31Y = screenY + LIST_START_Y + 67
        if (iv31Y <= my && my <= iv31Y + 14) {
            // Wraps within 0..6: "<" from 0 gives 6, ">" from 6 gives 0.
            if (x1 <= mx && mx <= x1 + 16) { playClickSound(); selectedMinPerfectIvs = (selectedMinPerfectIvs - 1 + 7) % 7; return true }
            if (x1 + w - 16 <= mx && mx <= x1 + w) { playClickSound(); selectedMinPerfectIvs = (selectedMinPerfectIvs + 1) % 7; return true }
        }

        // Clique Shiny: LIST_START_Y + 84
        val shinyY = screenY + LIST_START_Y + 84
        // The shiny toggle's hit box is the 44 x 14 button at the right end of its row.
        val shinyBtnX = screenX + CONTENT_X + LIST_WIDTH - 44
        if ((shinyBtnX <= mx && mx <= shinyBtnX + 44) && (shinyY <= my && my <= shinyY + 14)) {
            playClickSound()
            selectedShinyOnly = !selectedShinyOnly
            return true
        }

        val btnY = screenY + LIST_START_Y + 102
        val btnH = 16
        val btnW = 82

        val saveBtnX = screenX + CONTENT_X
        if ((saveBtnX <= mx && mx <= saveBtnX + btnW) && (btnY <= my && my <= btnY + btnH)) {
            playClickSound()
            // The box text is stored trimmed and lowercased, e.g. " Pikachu " becomes "pikachu";
            // an empty box stores "", which the card shows as the "any" label.
            val rawSpecies = speciesBox.method_1882().trim().lowercase()
            // Index 0 ("any") is stored as an empty nature; the card and summary treat blank and
            // "any" alike.
            val nat = if (selectedNatureIndex == 0) "" else NATURE_OPTIONS[selectedNatureIndex]

            val newTarget = RotomTarget(
                species = rawSpecies,
                minIvPercent = selectedMinIvPercent,
                minPerfectIvs = selectedMinPerfectIvs,
                nature = nat,
                shinyOnly = selectedShinyOnly,
                enabled = true
            )

            // Adds at the end of the list, saves, closes the form and recomputes maxScroll for the
            // new count.
            config.targets.add(newTarget)
            RotomRadarClientState.saveConfig()
            isAddingTarget = false
            speciesBox.field_22764 = false
            updateMaxScroll()
            return true
        }

        val cancelBtnX = saveBtnX + btnW + 6
        if ((cancelBtnX <= mx && mx <= cancelBtnX + btnW) && (btnY <= my && my <= btnY + btnH)) {
            // Cancel closes the form without clearing the pending values; opening the form again
            // resets them.
            playClickSound(); isAddingTarget = false; speciesBox.field_22764 = false; return true
        }

        return false
    }

    /**
     * Releasing any button ends both scrollbar drags, whichever tab is showing.
     */
    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        draggingScrollbar = false
        draggingSettingsScrollbar = false
        return super.method_25406(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // Wheel input scrolls the settings only when they overflow; a step of 1.0 moves 14 px.
        if (currentTab == Tab.SETTINGS && settingsMaxScroll > 0 && verticalAmount != 0.0) {
            // verticalAmount is truncated first, so a fractional step such as 0.5 moves nothing
            // but still returns true.
            settingsScrollY = (settingsScrollY - (verticalAmount.toInt() * SCROLL_SPEED)).coerceIn(0, settingsMaxScroll)
            return true
        }

        // In form mode the wheel is not used for the list and goes to the superclass.
        if (currentTab == Tab.TARGETS && !isAddingTarget && maxScroll > 0 && verticalAmount != 0.0) {
            scrollY = (scrollY - (verticalAmount.toInt() * SCROLL_SPEED)).coerceIn(0, maxScroll)
            return true
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    /**
     * Typed characters go to the species box only while the form is open; otherwise, or if the box
     * declines them, the superclass gets them.
     */
    override fun method_25400(codePoint: Char, modifiers: Int): Boolean {
        if (isAddingTarget) {
            // Limpa seleção de sugestão ao digitar
            selectedSuggestionIndex = -1
            // The suggestion highlight was already cleared above, before the box saw the
            // character.
            if (speciesBox.method_25400(codePoint, modifiers)) {
                // Força atualização das sugestões após cada caractere
                getActiveSuggestions()
                return true
            }
        }

        return super.method_25400(codePoint, modifiers)
    }

    /**
     * With the form open and a dropdown showing, arrows, Tab and Enter drive the suggestions;
     * Escape closes the form; other keys go to the box and then to the superclass.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (isAddingTarget) {
            val sugs = getActiveSuggestions()
            // Keyboard navigation is only active when the dropdown would be drawn, using the same
            // two conditions as renderSuggestionDropdown.
            val hasActiveSugs = speciesBox.method_25370() && sugs.isNotEmpty()

            if (hasActiveSugs) {
                when (keyCode) {
                    // SETA PRA BAIXO — navega sugestões
                    264 -> { // GLFW_KEY_DOWN
                        // Example with three suggestions: starting at -1, down goes 0, 1, 2 and
                        // then stays on 2.
                        selectedSuggestionIndex = (selectedSuggestionIndex + 1).coerceAtMost(sugs.size - 1)
                        return true
                    }
                    // SETA PRA CIMA — navega sugestões
                    265 -> { // GLFW_KEY_UP
                        // Up can return to -1, meaning no highlight, so Enter then falls through
                        // to the box.
                        selectedSuggestionIndex = (selectedSuggestionIndex - 1).coerceAtLeast(-1)
                        return true
                    }
                    // TAB — aceita sugestão selecionada ou a primeira
                    258 -> { // GLFW_KEY_TAB
                        // Tab accepts the highlighted row or, with none highlighted, the first
                        // suggestion, which is the same match the ghost text shows.
                        val toAccept = if (selectedSuggestionIndex in sugs.indices) sugs[selectedSuggestionIndex] else sugs.firstOrNull()
                        if (toAccept != null) {
                            playClickSound()
                            insertSuggestion(toAccept)
                            return true
                        }
                    }
                    // ENTER — aceita sugestão se navegou
                    257, 335 -> { // GLFW_KEY_ENTER, GLFW_KEY_KP_ENTER
                        // Enter inserts only a highlighted suggestion; without one it falls
                        // through to the box.
                        if (selectedSuggestionIndex in sugs.indices) {
                            playClickSound()
                            insertSuggestion(sugs[selectedSuggestionIndex])
                            return true
                        }
                    }
                }
            }

            // ESC fecha o form em vez da tela inteira (primeiro ESC limpa a seleção de sugestão)
            if (keyCode == 256) { // GLFW_KEY_ESCAPE
                // The first Escape only drops the highlight; a second Escape closes the form.
                if (hasActiveSugs && selectedSuggestionIndex != -1) {
                    selectedSuggestionIndex = -1
                    return true
                }
                // Returning true here keeps Escape from reaching the superclass while the form is
                // open.
                isAddingTarget = false
                speciesBox.field_22764 = false
                selectedSuggestionIndex = -1
                return true
            }

            // Delega o resto pro EditBox do Minecraft
            if (speciesBox.method_25370()) {
                // Keys the box does not handle continue to the superclass.
                if (speciesBox.method_25404(keyCode, scanCode, modifiers)) {
                    return true
                }
            }
        }

        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Hit box for the "back" label: 35 px to the right of BACK_X and from 2 px above to 10 px
     * below BACK_Y, both ends inclusive.
     */
    private fun isInBackButton(mouseX: Int, mouseY: Int): Boolean {
        val bx = screenX + BACK_X
        val by = screenY + BACK_Y
        return mouseX in bx..(bx + 35) && mouseY in (by - 2)..(by + 10)
    }

    private fun playClickSound() {
        // The safe call means no sound plays when field_1724 is null.
        class_310.method_1551().field_1724?.method_5783(CobblemonSounds.GUI_CLICK, 0.5f, 1.0f)
    }
}
