/*
 * Shows the details of one species, fetched from the server by request id. Init asks
 * PokeInfoClientState for a new id, registers it and sends RequestSpeciesDetailPacket. Each render
 * first polls for the matching answer through receiveDetails, which ends loading on a response or
 * after REQUEST_TIMEOUT_MS. buildContent then lays out one group of cards for each returned detail
 * entry. Until details arrive, the header falls back to the constructor's speciesId and dexNumber,
 * and the list shows either the loading text or an error. Closing the screen cancels the pending
 * request, and back always opens a new PokeInfoScreen.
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
import com.selvomex.cobblemon_smartphone.network.packet.RequestSpeciesDetailPacket
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesDetailResponsePacket
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import java.util.Locale

/**
 * One species in PokeInfo, asked of the server: its model, number, types, size and labels, base
 * stats, abilities, evolutions, moves, breeding data and habitat.
 */
class PokeInfoDetailScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    private val speciesId: String,
    private val dexNumber: Int
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43471("cobblemon_smartphone.screen.pokeinfo")) {

    override val viewportMode = ViewportMode.Large
    override val showBezelHdBadge = true

    /**
     * Stays -1 until init gets a real id; responses are looked up by this id.
     */
    private var requestId = -1L
    /**
     * Start time of the current request in epoch milliseconds, the base from which the timeout is
     * measured.
     */
    private var requestStartedAt = 0L
    /**
     * True from init until an answer or a timeout arrives; once it is false, receiveDetails
     * returns at once.
     */
    private var loading = true
    /**
     * Translation key of the error to show when no details came; null while loading and after
     * success.
     */
    private var errorKey: String? = null
    /**
     * Stays empty until a SUCCESS response arrives; buildForm lays out each entry as its own set
     * of cards.
     */
    private var details: List<PokeInfoDataProvider.SpeciesDetail> = emptyList()
    /**
     * One FloatingState is shared by every model view on this screen.
     */
    private val floatingState = FloatingState()

    override fun method_25426() {
        super.method_25426()
        // A fresh id per init, so an answer for an earlier opening is not taken.
        requestId = PokeInfoClientState.nextRequestId()
        PokeInfoClientState.beginDetailRequest(requestId)
        // The start time is reset and the error cleared before the packet is sent, so each init
        // starts a fresh timeout.
        requestStartedAt = System.currentTimeMillis()
        loading = true
        errorKey = null
        RequestSpeciesDetailPacket(requestId, speciesId).sendToServer()
    }

    override fun method_25432() {
        // Cancels this id in the client state before the parent close runs.
        PokeInfoClientState.cancelDetailRequest(requestId)
        super.method_25432()
    }

    override fun onBackPressed() {
        // Back opens a new PokeInfoScreen with the same colour and phone rather than returning to
        // any earlier screen instance.
        class_310.method_1551().method_1507(PokeInfoScreen(color, smartphoneStack))
    }

    override fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Polls before drawing on every frame, so an answer shows on the first frame after it
        // arrives.
        receiveDetails()
        super.method_25394(guiGraphics, mouseX, mouseY, delta)
    }

    /** Takes the server's answer once; without one within the timeout, loading ends in an error. */
    private fun receiveDetails() {
        if (!loading) return
        val response = PokeInfoClientState.consumeDetailResponse(requestId)
        when {
            // A non-null answer ends loading: SUCCESS stores the entries, and every other status
            // picks an error key.
            response != null -> {
                loading = false
                when (response.status) {
                    SpeciesDetailResponsePacket.Status.SUCCESS -> details = response.detailEntries
                    SpeciesDetailResponsePacket.Status.NOT_FOUND -> errorKey = "cobblemon_smartphone.pokeinfo.error.not_found"
                    SpeciesDetailResponsePacket.Status.RATE_LIMITED -> errorKey = "cobblemon_smartphone.pokeinfo.error.rate_limited"
                    SpeciesDetailResponsePacket.Status.ERROR -> errorKey = "cobblemon_smartphone.pokeinfo.error.server"
                }
            }
            // Checked only while no answer has come. A request started at t=1000 times out on the
            // first frame at or after 11000. An answer arriving after that is never read, because
            // loading is already false.
            System.currentTimeMillis() - requestStartedAt >= REQUEST_TIMEOUT_MS -> {
                loading = false
                errorKey = "cobblemon_smartphone.pokeinfo.error.timeout"
            }
        }
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        // Once loaded, the header uses the first entry's dex number, padded to three digits;
        // before that, dexNumber 7 gives "#007 " followed by speciesId.
        val first = details.firstOrNull()
        // The name prefers the translated name of the species found by the entry's id, then the
        // entry's own name, and then the raw speciesId.
        val name = first?.let { PokeInfoDataProvider.findSpecies(it.id)?.translatedName?.string ?: it.name } ?: speciesId
        builder.appHeader(
            title = "#${"%03d".format(first?.nationalDexNumber ?: dexNumber)} $name",
            subtitle = class_2561.method_43471("cobblemon_smartphone.screen.pokeinfo").string,
            icon = HdIconAtlas.Icon.SEARCH
        )
        builder.scroll(SCROLL_ID, gap = 8f, padding = HdPadding.symmetric(10f, 8f)) { list ->
            if (details.isEmpty()) {
                // Shows the error text when errorKey is set and the loading text when it is null.
                list.emptyState(class_2561.method_43471(errorKey ?: "cobblemon_smartphone.pokeinfo.loading_species").string)
            }
            details.forEach { buildForm(list, it) }
        }
    }

    /**
     * Lays out one entry: a header card with the model, name, type pills, size and labels, then
     * section cards. Stats and breeding are always present; the other sections appear only when
     * they have data.
     */
    private fun buildForm(builder: HdBuilder, detail: PokeInfoDataProvider.SpeciesDetail) {
        builder.card(gap = 6f) { card ->
            card.row(gap = 10f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                row.pokemonView(species = PokeInfoDataProvider.findSpecies(detail.id)?.resourceIdentifier?.toString() ?: detail.id,
                    sizeDp = 56f, state = floatingState)
                // The text column takes whatever width is left beside the 56 dp model.
                row.column(gap = 4f, width = HdSizeSpec.Weight(1f)) { info ->
                    info.text(speciesName(detail.id, detail.name), 10f, HdTextLayout.Weight.BOLD)
                    info.row(gap = 4f, align = HdAlign.CENTER) { types ->
                        listOfNotNull(detail.primaryType, detail.secondaryType).forEach { typePill(types, it) }
                    }
                    // Height and weight are printed with one decimal in Locale.ROOT, so the
                    // decimal separator is always a dot, e.g. 1.7.
                    info.text(tr("size", "%.1f".format(Locale.ROOT, detail.height), "%.1f".format(Locale.ROOT, detail.weight)),
                        7.8f, color = HdColorSpec.Token("text_dark_muted"))
                    if (detail.labels.isNotEmpty()) {
                        info.text(detail.labels.joinToString(", "), 7.8f, color = HdColorSpec.Token("text_dark_muted"), wrap = true)
                    }
                }
            }
        }
        section(builder, "stats") { card ->
            val base = detail.baseStats.toList()
            // base is indexed in STATS order, so baseStats.toList() must list the six stats in
            // that same order; STATS also supplies each label key.
            STATS.forEachIndexed { index, stat ->
                card.row(gap = 5f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                    row.text(tr("stat.$stat"), 7.8f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark_muted")) { width = HdSizeSpec.Fixed(24f) }
                    row.text(base[index].toString(), 7.8f) { width = HdSizeSpec.Fixed(16f) }
                    // The bar fraction is stat / MAX_STAT, e.g. a base of 100 fills 100 / 255 ≈
                    // 0.39 of the bar.
                    row.progressBar(base[index] / MAX_STAT, 5f) { width = HdSizeSpec.Weight(1f) }
                }
            }
            infoRow(card, tr("total"), detail.baseStats.total.toString())
            // Lists only non-zero EV yields, each with its stat label, so evYield.toList() must
            // also follow STATS order. Yields of [0,0,0,2,0,0] read "2 " plus the special attack
            // label; all zeros show a dash.
            val ev = detail.evYield.toList().mapIndexedNotNull { index, value -> if (value > 0) "$value ${tr("stat.${STATS[index]}")}" else null }
            infoRow(card, tr("ev_yield"), ev.joinToString(", ").ifEmpty { "—" })
        }
        if (detail.abilities.isNotEmpty()) section(builder, "abilities") { card ->
            detail.abilities.forEach { ability ->
                val name = class_2561.method_48321("cobblemon.ability.${keyOf(ability.name)}", ability.name).string
                card.text(if (ability.hidden) tr("hidden", name) else name, 8.4f, HdTextLayout.Weight.BOLD)
                // A missing description falls back to an empty string, and a blank description is
                // skipped.
                val description = class_2561.method_48321(ability.descKey, "").string
                if (description.isNotBlank()) card.text(description, 7.6f, color = HdColorSpec.Token("text_dark_muted"), wrap = true)
            }
        }
        // The evolution section appears when the species has a pre-evolution or at least one
        // evolution.
        if (detail.evolutionFromId != null || detail.evolutions.isNotEmpty()) section(builder, "evolution") { card ->
            detail.evolutionFromId?.let { infoRow(card, tr("evolves_from"), speciesName(it, humanize(it))) }
            // The pre-evolution id falls back to its humanized form, while each evolution's name
            // serves as both the lookup id and the fallback.
            detail.evolutions.forEach { evolution ->
                card.text("→ ${speciesName(evolution.name, evolution.name)}", 8.4f, HdTextLayout.Weight.BOLD)
                if (evolution.requirements.isNotEmpty()) {
                    card.text(evolution.requirements.joinToString(", ") { requirementText(it) }, 7.6f,
                        color = HdColorSpec.Token("text_dark_muted"), wrap = true)
                }
            }
        }
        if (detail.moves.isNotEmpty()) section(builder, "moves") { card ->
            detail.moves.forEach { move ->
                card.row(gap = 5f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                    val learned = if (move.method == "level_up") tr("level", move.level) else tr("method.${move.method}")
                    // Level-up moves show their level through the level key; every other method
                    // uses a key named after the method.
                    row.text(learned, 7.6f, color = HdColorSpec.Token("text_dark_muted")) { width = HdSizeSpec.Fixed(26f) }
                    row.text(class_2561.method_48321("cobblemon.move.${keyOf(move.name)}", move.name).string, 8f,
                        HdTextLayout.Weight.BOLD) { width = HdSizeSpec.Weight(1f) }
                    typePill(row, move.type)
                    // Zero or negative power or accuracy shows a dash, e.g. accuracy 0 reads "—"
                    // rather than "0%".
                    val power = if (move.power > 0) move.power.toString() else "—"
                    val accuracy = if (move.accuracy > 0) "${move.accuracy}%" else "—"
                    row.text("${tr("category.${move.category}")} $power · $accuracy", 7.4f,
                        color = HdColorSpec.Token("text_dark_muted"))
                }
            }
        }
        section(builder, "breeding") { card ->
            infoRow(card, tr("catch_rate"), detail.catchRate.toString())
            infoRow(card, tr("base_experience"), detail.baseExperience.toString())
            infoRow(card, tr("experience_group"), humanize(detail.experienceGroup))
            infoRow(card, tr("base_friendship"), detail.baseFriendship.toString())
            infoRow(card, tr("egg_groups"), detail.eggGroups.joinToString(", ") { humanize(it) }.ifEmpty { "—" })
            infoRow(card, tr("egg_cycles"), detail.eggCycles.toString())
            // Rounds the male ratio to a percent, e.g. 0.875 gives 88 and leaves 12 female. A
            // negative ratio means genderless, and the rounded value is then unused.
            val male = Math.round(detail.maleRatio * 100)
            infoRow(card, tr("gender"), if (detail.maleRatio < 0f) tr("genderless") else tr("gender_ratio", male, 100 - male))
        }
        // The habitat card is skipped only when rarity, biomes and block tags are all empty.
        if (detail.habitatBiomes.isNotEmpty() || detail.habitatBlockTags.isNotEmpty() || detail.habitatRarity.isNotEmpty()) {
            section(builder, "habitat") { card ->
                if (detail.habitatRarity.isNotEmpty()) infoRow(card, tr("rarity"), humanize(detail.habitatRarity))
                if (detail.habitatBiomes.isNotEmpty()) {
                    card.text(tr("biomes"), 7.8f, color = HdColorSpec.Token("text_dark_muted"))
                    // Each biome passes through biomeName, so tag entries beginning with # are
                    // humanized rather than translated.
                    card.text(detail.habitatBiomes.joinToString(", ") { biomeName(it) }, 7.8f, wrap = true)
                }
                if (detail.habitatBlockTags.isNotEmpty()) {
                    card.text(tr("blocks"), 7.8f, color = HdColorSpec.Token("text_dark_muted"))
                    card.text(detail.habitatBlockTags.joinToString(", ") { humanize(it) }, 7.8f, wrap = true)
                }
            }
        }
    }

    /**
     * Wraps block in a card headed by the section.<key> title, placed as a sibling after the
     * header card.
     */
    private fun section(builder: HdBuilder, key: String, block: (HdBuilder) -> Unit) {
        builder.card(gap = 4f, padding = HdPadding.all(8f)) { card ->
            card.text(tr("section.$key"), 9.4f, HdTextLayout.Weight.BOLD)
            block(card)
        }
    }

    /**
     * Puts the muted label on the left and the bold value on the right, with a flexible spacer
     * between them.
     */
    private fun infoRow(builder: HdBuilder, label: String, value: String) {
        builder.row(gap = 6f, width = HdSizeSpec.Fill) { row ->
            row.text(label, 7.8f, color = HdColorSpec.Token("text_dark_muted"))
            row.spacer(flex = 1f)
            row.text(value, 7.8f, HdTextLayout.Weight.BOLD)
        }
    }

    private fun typePill(builder: HdBuilder, type: String) {
        // The background comes from typeColor, grey for an unknown type; only the first letter is
        // capitalized, so "fire" reads "Fire".
        builder.row(padding = HdPadding.symmetric(6f, 2f), background = HdBackground(HdColorSpec.Fixed(typeColor(type)), radius = 5f)) { pill ->
            pill.text(type.replaceFirstChar { it.uppercase() }, 7.8f, HdTextLayout.Weight.BOLD, HdColorSpec.Fixed(0xFFFFFFFF.toInt()))
        }
    }

    /** "level:16" reads "Level 16", "item:thunder_stone" "Use Thunder Stone"; an unknown kind shows as sent. */
    private fun requirementText(requirement: PokeInfoDataProvider.LocalizedText): String {
        // With no colon, substringBefore returns the whole text and the value is empty, so "trade"
        // gives kind trade and an empty value.
        val kind = requirement.text.substringBefore(':')
        val value = requirement.text.substringAfter(':', "")
        if (kind !in REQUIREMENT_KINDS) return requirement.text
        val shown = if (kind == "item" || kind == "held_item") {
            // An item id without a namespace is taken as cobblemon's. For example, thunder_stone
            // becomes cobblemon:thunder_stone, is looked up as item.cobblemon.thunder_stone, and
            // falls back to "Thunder Stone".
            val id = if (':' in value) value else "cobblemon:$value"
            class_2561.method_48321("item.${id.replace(':', '.')}", humanize(id)).string
        } else {
            value
        }
        // Every other known kind passes its value unchanged as the argument, e.g. level:16 formats
        // requirement.level with 16.
        return tr("requirement.$kind", shown)
    }

    /**
     * Falls back when the species is not found or has no translated name.
     */
    private fun speciesName(id: String, fallback: String): String =
        PokeInfoDataProvider.findSpecies(id)?.translatedName?.string ?: fallback

    /**
     * Ids beginning with # are treated as tags and only humanized; all others are translated as
     * biome.<namespace>.<path>, with the humanized id as fallback.
     */
    private fun biomeName(id: String): String =
        if (id.startsWith("#")) humanize(id) else class_2561.method_48321("biome.${id.replace(':', '.')}", humanize(id)).string

    /**
     * Formats a key in the pokeinfo namespace with its arguments, e.g. tr("gender_ratio", 88, 12).
     */
    private fun tr(key: String, vararg args: Any): String = class_2561.method_43469("cobblemon_smartphone.pokeinfo.$key", *args).string

    /** "minecraft:snowy_plains" and "medium_fast" read "Snowy Plains" and "Medium Fast". */
    private fun humanize(id: String): String = id.removePrefix("#").substringAfter(':').split('_', '-', '/')
        .filter { it.isNotEmpty() }.joinToString(" ") { it.replaceFirstChar(Char::uppercase) }

    /** The language key part of an ability or move name: "Thunder Shock" gives "thundershock". */
    private fun keyOf(name: String): String = name.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]"), "")

    companion object {
        private const val SCROLL_ID = "pokeinfo_detail"
        // How long to wait without an answer before loading ends in the timeout error; it is
        // checked once per frame.
        private const val REQUEST_TIMEOUT_MS = 10_000L
        /** A base stat this high fills its bar. */
        private const val MAX_STAT = 255f
        // This order must match baseStats.toList() and evYield.toList(); each name also forms the
        // label key stat.<name>.
        private val STATS = listOf("hp", "attack", "defence", "special_attack", "special_defence", "speed")
        // Requirement kinds that have their own requirement.<kind> label; any other kind shows its
        // raw text.
        private val REQUIREMENT_KINDS = setOf("level", "item", "held_item", "trade", "friendship", "time")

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
