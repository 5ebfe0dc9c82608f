package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdStateStore
import java.util.WeakHashMap

/** Pieces shared by the list screens of the tracker apps. */
object TrackerComponents {
    /** The query each screen's search bar last reported, by state store and input id. */
    private val reportedQueries = WeakHashMap<HdStateStore, MutableMap<String, String>>()

    /**
     * A search field with its icon. It is built every frame; [onChanged] runs in the frame its
     * text changed, before the rest of the screen is built.
     */
    fun buildSearchBar(builder: HdBuilder, inputId: String, hint: String, onChanged: (String) -> Unit) {
        val query = builder.state.getInputText(inputId)
        val reported = reportedQueries.getOrPut(builder.state) { HashMap() }
        if ((reported.put(inputId, query) ?: "") != query) onChanged(query)
        builder.row(gap = 6f, align = HdAlign.CENTER, padding = HdPadding.symmetric(8f, 4f), width = HdSizeSpec.Fill) { row ->
            row.icon(HdIconAtlas.Icon.SEARCH, 11f, HdColorSpec.Token("text_dark_muted"))
            row.textInput(inputId, hint, maxLength = 64)
        }
    }

    fun buildEmptyState(builder: HdBuilder, text: String) {
        builder.emptyState(text, icon = HdIconAtlas.Icon.SEARCH)
    }
}
