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
import com.selvomex.cobblemon_smartphone.network.packet.RequestSpeciesDetailPacket
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesDetailResponsePacket
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

/** One species in PokeInfo: its model, number, types, forms and labels, asked of the server. */
class PokeInfoDetailScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    private val speciesId: String,
    private val dexNumber: Int
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43471("cobblemon_smartphone.screen.pokeinfo")) {

    override val viewportMode = ViewportMode.Large
    override val showBezelHdBadge = true

    private var requestId = -1L
    private var requestStartedAt = 0L
    private var loading = true
    private var errorKey: String? = null
    private var details: List<PokeInfoDataProvider.SpeciesDetail> = emptyList()
    private val floatingState = FloatingState()

    override fun method_25426() {
        super.method_25426()
        // A fresh id per init, so an answer for an earlier opening is not taken.
        requestId = PokeInfoClientState.nextRequestId()
        PokeInfoClientState.beginDetailRequest(requestId)
        requestStartedAt = System.currentTimeMillis()
        loading = true
        errorKey = null
        RequestSpeciesDetailPacket(requestId, speciesId).sendToServer()
    }

    override fun method_25432() {
        PokeInfoClientState.cancelDetailRequest(requestId)
        super.method_25432()
    }

    override fun onBackPressed() {
        class_310.method_1551().method_1507(PokeInfoScreen(color, smartphoneStack))
    }

    override fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        receiveDetails()
        super.method_25394(guiGraphics, mouseX, mouseY, delta)
    }

    /** Takes the server's answer once; without one within the timeout, loading ends in an error. */
    private fun receiveDetails() {
        if (!loading) return
        val response = PokeInfoClientState.consumeDetailResponse(requestId)
        when {
            response != null -> {
                loading = false
                when (response.status) {
                    SpeciesDetailResponsePacket.Status.SUCCESS -> details = response.detailEntries
                    SpeciesDetailResponsePacket.Status.NOT_FOUND -> errorKey = "cobblemon_smartphone.pokeinfo.error.not_found"
                    SpeciesDetailResponsePacket.Status.RATE_LIMITED -> errorKey = "cobblemon_smartphone.pokeinfo.error.rate_limited"
                    SpeciesDetailResponsePacket.Status.ERROR -> errorKey = "cobblemon_smartphone.pokeinfo.error.server"
                }
            }
            System.currentTimeMillis() - requestStartedAt >= REQUEST_TIMEOUT_MS -> {
                loading = false
                errorKey = "cobblemon_smartphone.pokeinfo.error.timeout"
            }
        }
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        val first = details.firstOrNull()
        val name = first?.let { PokeInfoDataProvider.findSpecies(it.id)?.translatedName?.string ?: it.name } ?: speciesId
        builder.appHeader(
            title = "#${"%03d".format(first?.nationalDexNumber ?: dexNumber)} $name",
            subtitle = class_2561.method_43471("cobblemon_smartphone.screen.pokeinfo").string,
            icon = HdIconAtlas.Icon.SEARCH
        )
        builder.scroll(SCROLL_ID, gap = 8f, padding = HdPadding.symmetric(10f, 8f)) { list ->
            if (details.isEmpty()) {
                list.emptyState(class_2561.method_43471(errorKey ?: "cobblemon_smartphone.pokeinfo.loading_species").string)
            }
            details.forEach { buildForm(list, it) }
        }
    }

    private fun buildForm(builder: HdBuilder, detail: PokeInfoDataProvider.SpeciesDetail) {
        builder.card(gap = 6f) { card ->
            card.row(gap = 10f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                row.pokemonView(species = PokeInfoDataProvider.findSpecies(detail.id)?.resourceIdentifier?.toString() ?: detail.id,
                    sizeDp = 56f, state = floatingState)
                row.column(gap = 4f, width = HdSizeSpec.Weight(1f)) { info ->
                    info.text(detail.form, 10f, HdTextLayout.Weight.BOLD)
                    info.row(gap = 4f, align = HdAlign.CENTER) { types ->
                        listOfNotNull(detail.primaryType, detail.secondaryType).forEach { type ->
                            types.row(padding = HdPadding.symmetric(6f, 2f), background = HdBackground(HdColorSpec.Fixed(typeColor(type)), radius = 5f)) { pill ->
                                pill.text(type.replaceFirstChar { it.uppercase() }, 7.8f, HdTextLayout.Weight.BOLD, HdColorSpec.Fixed(0xFFFFFFFF.toInt()))
                            }
                        }
                    }
                    if (detail.labels.isNotEmpty()) {
                        info.text(detail.labels.joinToString(", "), 7.8f, color = HdColorSpec.Token("text_dark_muted"), wrap = true)
                    }
                }
            }
        }
    }

    companion object {
        private const val SCROLL_ID = "pokeinfo_detail"
        private const val REQUEST_TIMEOUT_MS = 10_000L

        /** The colour of a type's label (ARGB); grey for an unknown type. */
        fun typeColor(type: String): Int = when (type.lowercase()) {
            "normal" -> 0xFFA8A77A
            "fire" -> 0xFFEE8130
            "water" -> 0xFF6390F0
            "electric" -> 0xFFF7D02C
            "grass" -> 0xFF7AC74C
            "ice" -> 0xFF96D9D6
            "fighting" -> 0xFFC22E28
            "poison" -> 0xFFA33EA1
            "ground" -> 0xFFE2BF65
            "flying" -> 0xFFA98FF3
            "psychic" -> 0xFFF95587
            "bug" -> 0xFFA6B91A
            "rock" -> 0xFFB6A136
            "ghost" -> 0xFF735797
            "dragon" -> 0xFF6F35FC
            "dark" -> 0xFF705746
            "steel" -> 0xFFB7B7CE
            "fairy" -> 0xFFD685AD
            else -> 0xFF8A8A8A
        }.toInt()
    }
}
