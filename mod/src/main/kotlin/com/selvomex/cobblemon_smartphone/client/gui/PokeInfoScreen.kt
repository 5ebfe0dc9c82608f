/*
 * Shows a phone screen that lists species fetched from the server, with a search box and a list
 * that reveals its results in batches. Each setup gets a fresh request id from PokeInfoClientState
 * and sends a list request. Each render frame polls that shared state for the matching reply, or
 * gives up after a timeout, and closing the screen cancels the request. A successful reply fills
 * allSpecies, and the current search text then filters it into results. Only the first
 * displayLimit results become cards, and clicking a card opens the detail screen for that species.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.selvomex.cobblemon_smartphone.client.PokeInfoClientState
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBackground
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.RequestSpeciesListPacket
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesListResponsePacket
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider

import net.minecraft.class_1074
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

class PokeInfoScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    scaleOverride: Float? = null
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43471("cobblemon_smartphone.screen.pokeinfo"), scaleOverride) {

    override val viewportMode = ViewportMode.Large
    override val showBezelHdBadge = true

    /**
     * Filtered subset of allSpecies that the list draws; onSearchChanged replaces it as a whole.
     */
    private var results: List<PokeInfoDataProvider.SpeciesInfo> = emptyList()
    private var allSpecies: List<PokeInfoDataProvider.SpeciesInfo> = emptyList()
    /**
     * Stays -1 until setup assigns a real id; closing cancels whatever id is held here.
     */
    private var listRequestId: Long = -1
    private var listRequestStartedAt = 0L
    /**
     * Starts true so the first build shows the loading text; receiveSpeciesList sets it false
     * once, on a reply or a timeout, and polling stops from then on.
     */
    private var listLoading = true
    private var listErrorKey: String? = null
    /**
     * Number of result cards built; every search resets it to PAGE_BATCH.
     */
    private var displayLimit = PAGE_BATCH
    /**
     * One FloatingState instance is passed to the model view of every card.
     */
    private val floatingState = FloatingState()

    /**
     * Registers the id with PokeInfoClientState before the packet goes out, so the registration
     * comes before any reply; the timeout clock starts here too.
     */
    override fun method_25426() {
        super.method_25426()
        listRequestId = PokeInfoClientState.nextRequestId()
        PokeInfoClientState.beginListRequest(listRequestId)
        listRequestStartedAt = System.currentTimeMillis()
        listLoading = true
        listErrorKey = null
        RequestSpeciesListPacket(listRequestId).sendToServer()
    }

    /**
     * Cancels with the id this screen holds before the parent close runs.
     */
    override fun method_25432() {
        PokeInfoClientState.cancelListRequest(listRequestId)
        super.method_25432()
    }

    /**
     * Polls for the reply every frame before handing off to the parent render.
     */
    override fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        receiveSpeciesList()
        super.method_25394(guiGraphics, mouseX, mouseY, delta)
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        // The count subtitle appears only after a successful load; while loading or after an error
        // the subtitle is null.
        val countText = if (!listLoading && listErrorKey == null) "${results.size} Pokémon" else null
        builder.appHeader(
            title = class_2561.method_43471("cobblemon_smartphone.screen.pokeinfo").string,
            subtitle = countText,
            icon = HdIconAtlas.Icon.SEARCH,
            iconColor = HdColorSpec.Token("primary")
        )

        TrackerComponents.buildSearchBar(
            builder = builder,
            inputId = SEARCH_INPUT_ID,
            hint = lang("search"),
            onChanged = ::onSearchChanged
        )

        builder.scroll(SCROLL_ID, padding = HdPadding.symmetric(horizontal = 8f, vertical = 4f),
            onLoadMore = {
                // Reveal the next batch of results
                if (displayLimit < results.size) {
                    // Example: with 150 results the limit goes 60 → 120 → 150, capped from 180;
                    // after that the guard above stops further growth.
                    displayLimit = (displayLimit + PAGE_BATCH).coerceAtMost(results.size)
                }
            }
        ) { list ->
            if (results.isEmpty()) {
                // After a successful load with no matches this shows "0 / N", where N is the full
                // list size; otherwise it shows the translated error key, or the loading key while
                // no error is set.
                val emptyText = if (!listLoading && listErrorKey == null) {
                    "0 / ${allSpecies.size}"
                } else {
                    class_2561.method_43471(listErrorKey ?: "cobblemon_smartphone.pokeinfo.loading_species").string
                }
                TrackerComponents.buildEmptyState(list, emptyText)
            } else {
                // The cap keeps the index in range: 40 results with a limit of 60 build 40 cards.
                val visibleCount = displayLimit.coerceAtMost(results.size)
                repeat(visibleCount) { index ->
                    buildSpeciesCard(list, results[index])
                }
            }
        }
    }

    private fun buildSpeciesCard(
        builder: HdBuilder,
        species: PokeInfoDataProvider.SpeciesInfo
    ) {
        val model = resolveSpeciesIdentifier(species)
        // Pads the dex number to three digits: 7 gives "#007 …", while 1000 stays "#1000 …".
        val title = "#${"%03d".format(species.dexNumber)} ${localizedPokemonName(species)}"
        // A null secondary type is dropped, so a card shows one or two type pills.
        val typeLabels = listOfNotNull(species.primaryType, species.secondaryType)

        builder.row(
            gap = 8f,
            align = HdAlign.CENTER,
            padding = HdPadding.symmetric(8f, 5f),
            width = HdSizeSpec.Fill,
            background = HdBackground(
                fill = HdColorSpec.Token("primary", 0.9f),
                radius = 8f,
                borderWidthDp = 0.7f,
                borderColor = HdColorSpec.Token("primary_border"),
                shadowDp = 4f,
                shadowOffsetY = 1.5f,
                shadowColor = HdColorSpec.Fixed(0x28000000)
            )
        ) { card ->
            hoverBackground = HdBackground(
                fill = HdColorSpec.Token("primary_hover", 0.95f),
                radius = 8f,
                borderWidthDp = 0.8f,
                borderColor = HdColorSpec.Token("gold"),
                shadowDp = 5f,
                shadowOffsetY = 1.5f,
                shadowColor = HdColorSpec.Fixed(0x32000000)
            )
            tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.view_pokemon_details").string
            // Opens the detail screen with this screen's color and stack plus the card's species
            // id and dex number.
            onClick = {
                playClickSound()
                class_310.method_1551().method_1507(
                    PokeInfoDetailScreen(color, smartphoneStack, species.speciesId, species.dexNumber)
                )
            }

            // The weight-1 column takes the width left over after the fixed 34dp model view.
            card.column(gap = 3.5f, width = HdSizeSpec.Weight(1f)) { left ->
                left.text(title, fontSizeDp = 10.2f, weight = HdTextLayout.Weight.BOLD, color = HdColorSpec.Token("text_primary"), shadow = true) {
                    width = HdSizeSpec.Fill
                }
                left.row(gap = 4f, align = HdAlign.CENTER) { typeRow ->
                    typeLabels.forEach { type ->
                        typeRow.row(
                            padding = HdPadding.symmetric(6f, 2f),
                            background = HdBackground(
                                fill = HdColorSpec.Fixed(PokeInfoDetailScreen.typeColor(type)),
                                radius = 5f,
                                borderColor = HdColorSpec.Fixed(0x45FFFFFF),
                                borderWidthDp = 0.5f
                            )
                        ) { pill ->
                            pill.text(localizedTypeName(type), fontSizeDp = 7.8f, weight = HdTextLayout.Weight.BOLD, color = HdColorSpec.Fixed(0xFFFFFFFF.toInt()))
                        }
                    }
                }
            }

            card.pokemonView(species = model, sizeDp = 34f, state = floatingState)
        }
    }

    /**
     * Looks up by speciesId and falls back to name; if neither lookup matches, the raw speciesId
     * string is returned.
     */
    private fun resolveSpeciesIdentifier(species: PokeInfoDataProvider.SpeciesInfo): String {
        val resolved = PokeInfoDataProvider.findSpecies(species.speciesId)
            ?: PokeInfoDataProvider.findSpecies(species.name)
        return resolved?.resourceIdentifier?.toString() ?: species.speciesId
    }

    /**
     * Trims and lowercases the query; an empty query restores the full list. Names and the id
     * match as case-insensitive substrings, but the dex number matches only as a prefix: "25"
     * matches 25, 250–259 and so on, but not 125. Then it shows the first batch again and scrolls
     * back to the top.
     */
    private fun onSearchChanged(query: String) {
        val q = query.trim().lowercase()
        results = if (q.isEmpty()) {
            allSpecies
        } else {
            allSpecies.filter {
                localizedPokemonName(it).lowercase().contains(q) ||
                    it.name.lowercase().contains(q) ||
                    it.speciesId.lowercase().contains(q) ||
                    it.dexNumber.toString().startsWith(q)
            }
        }
        displayLimit = PAGE_BATCH
        stateStore.scroll(SCROLL_ID).offset = 0f
    }

    private fun receiveSpeciesList() {
        // Once loading has ended with a reply or a timeout, later frames skip polling, so a late
        // reply is never read.
        if (!listLoading) return
        // Takes the reply for this screen's own request id, if one has arrived.
        val response = PokeInfoClientState.consumeListResponse(listRequestId)
        when {
            response != null -> {
                listLoading = false
                when (response.status) {
                    SpeciesListResponsePacket.Status.SUCCESS -> {
                        allSpecies = response.species
                        // Reapplies the text already in the search box, so a query typed during
                        // loading takes effect at once.
                        onSearchChanged(stateStore.getInputText(SEARCH_INPUT_ID))
                    }
                    // Failure statuses leave allSpecies empty; the error key is shown through the
                    // empty state.
                    SpeciesListResponsePacket.Status.RATE_LIMITED ->
                        listErrorKey = "cobblemon_smartphone.pokeinfo.error.rate_limited"
                    SpeciesListResponsePacket.Status.ERROR ->
                        listErrorKey = "cobblemon_smartphone.pokeinfo.error.server"
                }
            }
            // Checked only when no reply has come: once 10 000 ms have passed since setup, loading
            // ends with the timeout key.
            System.currentTimeMillis() - listRequestStartedAt >= REQUEST_TIMEOUT_MS -> {
                listLoading = false
                listErrorKey = "cobblemon_smartphone.pokeinfo.error.timeout"
            }
        }
    }

    private fun localizedPokemonName(species: PokeInfoDataProvider.SpeciesInfo): String {
        val resolved = PokeInfoDataProvider.findSpecies(species.speciesId)
            ?: PokeInfoDataProvider.findSpecies(species.name)
        // Uses the translated name when a lookup succeeds, otherwise the raw name.
        return resolved?.translatedName?.string ?: species.name
    }

    private fun localizedTypeName(type: String): String {
        val key = "cobblemon.type.${type.lowercase()}"
        // Builds the key from the lowercased type, so "Fire" becomes "cobblemon.type.fire". The
        // translation is used only when class_1074.method_4663 accepts the key; otherwise the raw
        // type string is shown.
        return if (class_1074.method_4663(key)) class_2561.method_43471(key).string else type
    }

    private fun lang(key: String): String =
        class_2561.method_43471("cobblemon_smartphone.pokeinfo.$key").string

    companion object {
        /**
         * Batch size used both for the first load and for each load-more step.
         */
        private const val PAGE_BATCH = 60
        private const val SEARCH_INPUT_ID = "pokeinfo_search"
        private const val SCROLL_ID = "pokeinfo_list"
        /**
         * Maximum wait in milliseconds between setup and a reply before the timeout error is
         * shown.
         */
        private const val REQUEST_TIMEOUT_MS = 10_000L
    }
}
