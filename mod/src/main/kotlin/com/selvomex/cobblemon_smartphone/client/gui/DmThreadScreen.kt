/*
 * Shows the message thread with one other player from SocialDmCache and sends new messages with
 * SendDmPacket. method_25426 calls openThread, and method_25432 calls closeThread before the base
 * handler, so the cache is told when this thread is on screen. Each build lays out an optional
 * load-older button, the messages as bubbles aligned by sender, and a footer input with a send
 * button; both submitting the input and clicking the button go through send. Sent text is not
 * added locally, so the thread only ever shows what the cache holds.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.social.SocialClientSession
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBackground
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.SendDmPacket
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import java.util.UUID

/**
 * The conversation with one player: their messages on the left, the player's own on the right,
 * older ones on request, and a field to write the next one. Opening it reads the thread.
 */
class DmThreadScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799?,
    private val otherUuid: UUID,
    private val otherName: String,
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43470("Messages")) {
    override val viewportMode: ViewportMode = ViewportMode.Large

    override fun method_25426() {
        super.method_25426()
        SocialDmCache.openThread(otherUuid)
    }

    override fun method_25432() {
        // Closes the thread in the cache before the base class runs its own handler.
        SocialDmCache.closeThread(otherUuid)
        super.method_25432()
    }

    override fun onBackPressed() {
        // Back always opens a new social screen on the DMs tab rather than returning to the
        // previous screen.
        class_310.method_1551().method_1507(SocialScreen(color, smartphoneStack, initialTab = SocialScreen.Tab.DMS))
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        // Falls back to the name passed in when the cache has none for this UUID.
        val name = SocialDmCache.nameOf(otherUuid) ?: otherName
        builder.appHeader(name, SocialComponents.lang("tab_dms"), HdIconAtlas.Icon.MESSAGE)
        // Null without a local player; in that case no message counts as the player's own, and
        // every bubble goes on the left.
        val me = class_310.method_1551().field_1724?.method_5667()
        val messages = SocialDmCache.messagesFor(otherUuid)
        // The scroll id includes the other UUID, so each thread keeps its own scroll state.
        builder.scroll("dm_thread_$otherUuid", gap = 5f, padding = HdPadding.symmetric(8f, 6f)) { list ->
            if (SocialDmCache.hasOlderMessages(otherUuid)) {
                // Shown only while the cache reports older messages; clicking asks the cache to
                // load them.
                list.row(justify = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                    row.button(SocialComponents.lang("load_older"), variant = ButtonNode.Variant.GHOST, fontSizeDp = 8f,
                        onClick = { playClickSound(); SocialDmCache.loadOlder(otherUuid) })
                }
            }
            if (messages.isEmpty()) {
                // An empty thread shows a loading note while the cache is still fetching, and "no
                // messages" after that.
                list.emptyState(SocialComponents.lang(if (SocialDmCache.isThreadLoading(otherUuid)) "loading" else "no_messages"),
                    icon = HdIconAtlas.Icon.MESSAGE)
            }
            for (message in messages) {
                // A message is the player's own when its sender matches the local UUID.
                val mine = message.senderUuid == me
                // Own messages align to the end with the primary colour at 0.9 alpha; the other
                // player's align to the start on the surface colour.
                list.row(justify = if (mine) HdAlign.END else HdAlign.START, width = HdSizeSpec.Fill) { row ->
                    row.column(gap = 1.5f, padding = HdPadding.symmetric(8f, 5f),
                        background = HdBackground(HdColorSpec.Token(if (mine) "primary" else "surface"), radius = 9f,
                            alpha = if (mine) 0.9f else 1f, borderWidthDp = 0.6f, borderColor = HdColorSpec.Token("primary_border", 0.5f)),
                    ) { bubble ->
                        val textColor = HdColorSpec.Token(if (mine) "text_primary" else "text_dark")
                        // Message text wraps at a fixed width of 220 dp, so long messages grow
                        // taller rather than wider.
                        bubble.text(message.text, 9f, color = textColor, wrap = true) { width = HdSizeSpec.Fixed(BUBBLE_WIDTH) }
                        // The relative timestamp sits under the text, dimmed to 0.75 alpha and
                        // aligned to the same side as the bubble.
                        bubble.text(SocialComponents.relativeTime(message.timestamp), 7f,
                            color = HdColorSpec.Token(if (mine) "text_primary" else "text_dark_muted", 0.75f),
                            align = if (mine) HdAlign.END else HdAlign.START) { width = HdSizeSpec.Fill }
                    }
                }
            }
        }
        // The footer is outside the scroll, so it stays in place while the messages scroll.
        builder.row(gap = 6f, align = HdAlign.CENTER, padding = HdPadding.symmetric(8f, 6f), width = HdSizeSpec.Fill) { footer ->
            footer.textInput(INPUT_ID, SocialComponents.lang("message_placeholder"),
                maxLength = SocialClientSession.capabilities.maxMessageLength, onSubmit = { send() }) {
                // The weight lets the input take all the width the send button leaves.
                width = HdSizeSpec.Weight(1f)
                padding = HdPadding.symmetric(8f, 5f)
            }
            footer.button(icon = HdIconAtlas.Icon.SEND, onClick = { send() }) {
                padding = HdPadding.symmetric(8f, 5.5f)
                tooltip = SocialComponents.lang("send")
            }
        }
    }

    /**
     * Blank or whitespace-only input sends nothing. Otherwise the trimmed text goes to the server,
     * and the field is emptied with the cursor at 0, no selection and a restarted blink.
     */
    private fun send() {
        val input = stateStore.input(INPUT_ID)
        val text = input.text.trim()
        if (text.isEmpty()) return
        playClickSound()
        SendDmPacket(otherUuid, text).sendToServer()
        input.text = ""; input.cursor = 0; input.selectionAnchor = null; input.resetBlink()
    }

    private companion object {
        const val INPUT_ID = "dm_input"
        /**
         * Fixed width, in dp, for message text inside a bubble.
         */
        const val BUBBLE_WIDTH = 220f
    }
}
