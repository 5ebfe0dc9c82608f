/*
 * Asks SocialProfileCache for the trainer directory when the screen starts, then rebuilds the list
 * from the cache on every build, filtered by the search field. Each card opens the thread screen
 * for that trainer, and back goes to the social screen's DMs tab. Without a local player, only the
 * header is drawn.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.social.SocialProfileCache
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.RequestProfileListPacket
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310

/** Picks a trainer to write to: the server's trainer directory, online first, with a name search. */
class DmNewScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799?,
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43470("New message")) {
    override val viewportMode: ViewportMode = ViewportMode.Large

    override fun method_25426() {
        super.method_25426()
        // The list is keyed by the player's own UUID; with no player, nothing is requested.
        myUuid()?.let { SocialProfileCache.requestList(it, RequestProfileListPacket.ListType.DIRECTORY) }
    }

    override fun onBackPressed() {
        // Back always opens a new social screen on the DMs tab rather than returning to whatever
        // screen came before.
        class_310.method_1551().method_1507(SocialScreen(color, smartphoneStack, initialTab = SocialScreen.Tab.DMS))
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        builder.appHeader(SocialComponents.lang("new_dm_title"), icon = HdIconAtlas.Icon.SEARCH)
        val me = myUuid() ?: return
        // The search is a case-insensitive substring match, so "ash" matches "Ashley"; a blank
        // search keeps every trainer.
        val search = stateStore.getInputText(SEARCH_ID).trim()
        val trainers = SocialProfileCache.getList(me, RequestProfileListPacket.ListType.DIRECTORY)
            .filter { search.isEmpty() || it.name.contains(search, ignoreCase = true) }
        builder.row(padding = HdPadding.symmetric(9f, 6f), width = HdSizeSpec.Fill) { row ->
            row.textInput(SEARCH_ID, SocialComponents.lang("search_trainers"), maxLength = 16) { width = HdSizeSpec.Fill }
        }
        builder.scroll("dm_new_scroll", gap = 5f, padding = HdPadding.symmetric(8f, 4f)) { list ->
            if (trainers.isEmpty()) {
                // While the cache reports the directory as loading, the empty state says so
                // instead of saying there are no trainers.
                val loading = SocialProfileCache.isListLoading(me, RequestProfileListPacket.ListType.DIRECTORY)
                list.emptyState(SocialComponents.lang(if (loading) "loading" else "no_trainers"), icon = HdIconAtlas.Icon.USERS)
            }
            for (trainer in trainers) {
                // Opens the thread with the uuid and name known here; the thread screen shows a
                // cached name instead when it has one.
                list.card(gap = 0f, padding = HdPadding.symmetric(8f, 6f), onClick = {
                    playClickSound()
                    class_310.method_1551().method_1507(DmThreadScreen(color, smartphoneStack, trainer.uuid, trainer.name))
                }) { card ->
                    card.row(gap = 7f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                        row.avatar(trainer.uuid, trainer.name, trainer.skinUrl, 20f)
                        row.column(gap = 1f, width = HdSizeSpec.Weight(1f)) { names ->
                            names.text(trainer.name, 9.4f, HdTextLayout.Weight.BOLD)
                            // The status line is left out when it is blank, so the card has only
                            // the name.
                            if (trainer.status.isNotBlank()) names.text(trainer.status, 7.6f, color = HdColorSpec.Token("text_dark_muted"))
                        }
                        // The online label is shown only for trainers flagged online.
                        if (trainer.isOnline) row.text(SocialComponents.lang("online"), 7.6f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("success"))
                    }
                }
            }
        }
    }

    /**
     * The local player's UUID, or null when there is no player.
     */
    private fun myUuid() = class_310.method_1551().field_1724?.method_5667()

    private companion object {
        const val SEARCH_ID = "dm_new_search"
    }
}
