/*
 * Lists the biomes GpsClientState knows for the current dimension, filtered by a search box, and
 * starts tracking whichever card is clicked; the header shows the tracked biome and a button to
 * stop. The biome list is refreshed each time the screen runs method_25426. Every build reads
 * GpsClientState again, so tracking changes appear on the next build.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.GpsClientState
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310

/** The GPS: the biomes of the player's dimension; the one picked is tracked by the HUD compass. */
class GpsScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43471("cobblemon_smartphone.screen.gps")) {

    override val viewportMode = ViewportMode.Large

    /**
     * Looks up keys under the gps namespace, formatted with args.
     */
    private fun tr(key: String, vararg args: Any): String = class_2561.method_43469("cobblemon_smartphone.gps.$key", *args).string

    override fun method_25426() {
        super.method_25426()
        GpsClientState.refreshBiomes()
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        val tracked = GpsClientState.targetBiomeId
        builder.appHeader(
            title = class_2561.method_43471("cobblemon_smartphone.screen.gps").string,
            subtitle = tracked?.let { tr("tracking", biomeName(it)) },
            icon = HdIconAtlas.Icon.GLOBE
        ) { actions ->
            if (tracked != null) {
                // The stop button appears only while a biome is tracked.
                actions.button(icon = HdIconAtlas.Icon.CLOSE, variant = ButtonNode.Variant.GHOST,
                    onClick = { GpsClientState.stopTracking() }) { tooltip = tr("stop") }
            }
        }
        builder.row(padding = HdPadding.symmetric(8f, 4f), width = HdSizeSpec.Fill) { row ->
            row.textInput(SEARCH_ID, tr("search"), maxLength = 64)
        }
        // The client world's dimension id as a string, or null without a world; in that case only
        // biomes with an empty dimension list pass the filter.
        val dimension = class_310.method_1551().field_1687?.method_27983()?.method_29177()?.toString()
        val query = stateStore.getInputText(SEARCH_ID).trim().lowercase()
        // A biome with an empty dimension list is shown in every dimension. The lowercased query
        // must appear in either the raw id or the lowercased translated name, so "plain" matches
        // an id ending in plains.
        val shown = GpsClientState.getBiomes().filter { info ->
            (info.dimensions.isEmpty() || dimension in info.dimensions) &&
                (query.isEmpty() || query in info.id || query in biomeName(info.id).lowercase())
        }
        builder.scroll(LIST_ID, gap = 5f, padding = HdPadding.symmetric(8f, 4f)) { list ->
            if (shown.isEmpty()) list.emptyState(tr("empty"), icon = HdIconAtlas.Icon.GLOBE)
            shown.forEach { info ->
                list.card(gap = 1f, padding = HdPadding.symmetric(9f, 5f), onClick = {
                    playClickSound()
                    GpsClientState.startTracking(info.id)
                }) { card ->
                    card.text(biomeName(info.id), 9.4f, HdTextLayout.Weight.BOLD)
                    // The second line shows the biome's source field in muted text.
                    card.text(info.source, 7.6f, color = HdColorSpec.Token("text_dark_muted"))
                }
            }
        }
    }

    /**
     * Uses the same colon-to-dot key rule as the compass overlay.
     */
    private fun biomeName(id: String): String = class_2561.method_43471("biome.${id.replace(':', '.')}").string

    /**
     * Keys under which the state store keeps this screen's input and scroll state.
     */
    companion object {
        private const val SEARCH_ID = "gps_search"
        private const val LIST_ID = "gps_list"
    }
}
