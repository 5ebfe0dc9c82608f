/*
 * Lists the structures from StructureCompassClientState that belong to the current dimension and
 * match the search text. Clicking a card asks that state to search for the structure. All search
 * and tracking state lives in StructureCompassClientState, so this screen only reads it while
 * building and calls search or stopTracking. The header subtitle shows the search progress or the
 * tracked coordinates. A close button appears only while a target position is held. displayName is
 * also used by the HUD overlay.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.StructureCompassClientState
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.StructureSearchResultPacket
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310

/** The structure compass: the structures of the player's dimension; one picked is searched for and tracked. */
class StructureCompassScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43471("cobblemon_smartphone.screen.structure_compass")) {

    override val viewportMode = ViewportMode.Large

    /**
     * Prefixes the key with "cobblemon_smartphone.structure_compass." and fills in the arguments,
     * for example x and z for "found".
     */
    private fun tr(key: String, vararg args: Any): String = class_2561.method_43469("cobblemon_smartphone.structure_compass.$key", *args).string

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        builder.appHeader(
            title = class_2561.method_43471("cobblemon_smartphone.screen.structure_compass").string,
            subtitle = status(),
            icon = HdIconAtlas.Icon.GLOBE
        ) { actions ->
            if (StructureCompassClientState.targetPos != null) {
                actions.button(icon = HdIconAtlas.Icon.CLOSE, variant = ButtonNode.Variant.GHOST,
                    onClick = { StructureCompassClientState.stopTracking() }) { tooltip = tr("stop") }
            }
        }
        builder.row(padding = HdPadding.symmetric(8f, 4f), width = HdSizeSpec.Fill) { row ->
            row.textInput(SEARCH_ID, tr("search"), maxLength = 64)
        }
        // The current dimension's id as a string, or null with no world loaded.
        val dimension = class_310.method_1551().field_1687?.method_27983()?.method_29177()?.toString()
        val query = stateStore.getInputText(SEARCH_ID).trim().lowercase()
        // A structure with no listed dimensions shows everywhere; a null dimension matches no
        // non-empty list. The query "plains" matches "minecraft:village_plains" through the raw
        // id, and "village plains" matches through the display name.
        val shown = StructureCompassClientState.getStructures().filter { info ->
            (info.dimensions.isEmpty() || dimension in info.dimensions) &&
                (query.isEmpty() || query in info.id || query in displayName(info.id).lowercase())
        }
        builder.scroll(LIST_ID, gap = 5f, padding = HdPadding.symmetric(8f, 4f)) { list ->
            if (shown.isEmpty()) list.emptyState(tr("empty"), icon = HdIconAtlas.Icon.GLOBE)
            shown.forEach { info ->
                list.card(gap = 1f, padding = HdPadding.symmetric(9f, 5f), onClick = {
                    playClickSound()
                    StructureCompassClientState.search(info.id)
                }) { card ->
                    card.text(displayName(info.id), 9.4f, HdTextLayout.Weight.BOLD)
                    // The source is shown in muted text under the name.
                    card.text(info.source, 7.6f, color = HdColorSpec.Token("text_dark_muted"))
                }
            }
        }
    }

    /**
     * A running search wins over everything else. FOUND, and no result at all, show the target's x
     * and z when a position is held, and no subtitle otherwise. The other results show their
     * message even if an earlier target is still tracked.
     */
    private fun status(): String? {
        if (StructureCompassClientState.searching) return tr("searching")
        val pos = StructureCompassClientState.targetPos
        return when (StructureCompassClientState.lastStatus) {
            StructureSearchResultPacket.Status.FOUND -> pos?.let { tr("found", it.method_10263(), it.method_10260()) }
            StructureSearchResultPacket.Status.NOT_FOUND -> tr("not_found")
            StructureSearchResultPacket.Status.RATE_LIMITED -> tr("rate_limited")
            StructureSearchResultPacket.Status.ERROR -> tr("error")
            null -> pos?.let { tr("found", it.method_10263(), it.method_10260()) }
        }
    }

    /**
     * Another example of displayName: "minecraft:ruins/ocean_cold" reads "Ruins Ocean Cold". An id
     * without ':' is used whole.
     */
    companion object {
        private const val SEARCH_ID = "structure_search"
        private const val LIST_ID = "structure_list"

        /** "minecraft:village_plains" reads "Village Plains". */
        fun displayName(id: String): String =
            id.substringAfter(':').split('_', '/').filter { it.isNotEmpty() }.joinToString(" ") { it.replaceFirstChar(Char::uppercase) }
    }
}
