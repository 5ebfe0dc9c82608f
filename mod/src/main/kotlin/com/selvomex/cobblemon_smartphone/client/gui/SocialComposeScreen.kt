/*
 * Lays out a compose form. A single text field with a Send button writes a DM. For a post, the
 * form adds a Pokémon picker, a poll and a photo slot. The draft lives in the fields partySlot,
 * pollOn and photo, and in the text inputs of stateStore, which init prefills from the
 * constructor's initial values so a reopened screen can resume a draft. buildPhoto packs the
 * current inputs into a ComposeDraft before leaving for the camera. send checks that there is
 * something to send, sends SendDmPacket or CreatePostPacket, and then leaves through
 * onBackPressed.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.client.CobblemonClient
import com.selvomex.cobblemon_smartphone.client.social.SocialClientSession
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.CreatePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.SendDmPacket
import com.selvomex.cobblemon_smartphone.social.SocialPhotoRef
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import java.util.UUID

/**
 * Writes a post (text, and optionally a party Pokémon, a poll and a photo from the camera) or,
 * with a DM target, a message to that player. Opened from the feed's "+" and again after the
 * camera or the Rotom drone took a photo.
 */
class SocialComposeScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    private val initialText: String = "",
    private val initialDmTargetUuid: UUID? = null,
    private val initialDmTargetName: String? = null,
    private val initialPhoto: SocialPhotoRef? = null,
    initialPartySlot: Int = -1,
    initialPollQuestion: String? = null,
    initialPollOptions: List<String> = emptyList(),
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43470("Compose")) {
    override val viewportMode: ViewportMode = ViewportMode.Large

    /**
     * DM mode depends only on the target UUID; a name without a UUID still composes a post.
     */
    private val isDm get() = initialDmTargetUuid != null
    /**
     * -1 means no Pokémon attached; otherwise it is a party slot index.
     */
    private var partySlot = initialPartySlot
    /**
     * The poll starts switched on whenever a question is given, even an empty one.
     */
    private var pollOn = initialPollQuestion != null
    /**
     * Only the constructor can set a photo; here it can only be removed.
     */
    private var photo: SocialPhotoRef? = initialPhoto

    /**
     * The ids filled here must match the ones buildPoll shows and send reads. Option i lives under
     * "compose_poll_option_i".
     */
    init {
        fill(TEXT_ID, initialText)
        initialPollQuestion?.let { fill(POLL_QUESTION_ID, it) }
        initialPollOptions.forEachIndexed { i, option -> fill("$POLL_OPTION_ID$i", option) }
    }

    private fun fill(id: String, text: String) {
        stateStore.input(id).text = text
        // Puts the cursor at the end of the prefilled text.
        stateStore.input(id).cursor = text.length
    }

    /**
     * Both Cancel and a successful send come through here. A DM returns to the thread with that
     * player, using an empty name if none was given; a post returns to the feed.
     */
    override fun onBackPressed() {
        val target = initialDmTargetUuid
        class_310.method_1551().method_1507(
            if (target != null) DmThreadScreen(color, smartphoneStack, target, initialDmTargetName.orEmpty())
            else SocialScreen(color, smartphoneStack)
        )
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        // The length limit comes from the session's capabilities: maxMessageLength for a DM,
        // maxPostLength for a post.
        val caps = SocialClientSession.capabilities
        builder.appHeader(
            if (isDm) "${SocialComponents.lang("compose_dm_title")} ${initialDmTargetName.orEmpty()}" else SocialComponents.lang("compose_title"),
            icon = if (isDm) HdIconAtlas.Icon.MESSAGE else HdIconAtlas.Icon.EDIT,
        )
        // Enter in the text field sends, just as the footer button does.
        builder.scroll("compose_scroll", gap = 8f, padding = HdPadding.symmetric(9f, 8f)) { body ->
            body.textInput(TEXT_ID, SocialComponents.lang("compose_placeholder"),
                maxLength = if (isDm) caps.maxMessageLength else caps.maxPostLength, onSubmit = { send() }) {
                width = HdSizeSpec.Fill
                padding = HdPadding.symmetric(8f, 7f)
            }
            // DMs carry text only, so no attachment sections are built.
            if (!isDm) {
                buildPokemonPicker(body)
                buildPoll(body)
                buildPhoto(body)
            }
        }
        // The footer is added to builder, outside the scroll area.
        builder.row(gap = 6f, align = HdAlign.CENTER, padding = HdPadding.symmetric(9f, 6f), width = HdSizeSpec.Fill) { footer ->
            footer.button(SocialComponents.lang("cancel"), variant = ButtonNode.Variant.SURFACE, onClick = { playClickSound(); onBackPressed() })
            // The flexible spacer sits between Cancel and Send.
            footer.spacer(flex = 1f)
            footer.button(
                SocialComponents.lang(if (isDm) "send" else "post_action"), HdIconAtlas.Icon.SEND,
                onClick = { send() },
            ) { padding = HdPadding.symmetric(12f, 5f) }
        }
    }

    /** The party Pokémon to attach, one pill each; tapping the chosen one again removes it. */
    private fun buildPokemonPicker(body: HdBuilder) {
        val party = CobblemonClient.storage.party.slots
        // With every party slot empty, neither the label nor the pills appear.
        if (party.all { it == null }) return
        body.text(SocialComponents.lang("attach_pokemon"), 8.6f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark_muted"))
        body.flowRow(spacingDp = 5f, runSpacingDp = 5f) { row ->
            party.forEachIndexed { slot, pokemon ->
                if (pokemon == null) return@forEachIndexed
                // The pill stores the party position, which CreatePostPacket sends as is. Tapping
                // the chosen pill again sets -1.
                row.pill(pokemon.getDisplayName().string, selected = slot == partySlot, onClick = {
                    playClickSound()
                    partySlot = if (partySlot == slot) -1 else slot
                })
            }
        }
    }

    /**
     * Switching the poll off hides its inputs but leaves their text in stateStore, so switching it
     * back on restores it. send ignores that text while the poll is off.
     */
    private fun buildPoll(body: HdBuilder) {
        body.row(gap = 6f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
            row.text(SocialComponents.lang("poll_add"), 8.6f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark_muted")) {
                width = HdSizeSpec.Weight(1f)
            }
            row.switch(pollOn) { pollOn = it }
        }
        if (!pollOn) return
        // The question is limited to 100 characters and each option to 40.
        body.textInput(POLL_QUESTION_ID, SocialComponents.lang("poll_question"), maxLength = 100) { width = HdSizeSpec.Fill }
        for (i in 0 until POLL_OPTIONS) {
            body.textInput("$POLL_OPTION_ID$i", "${SocialComponents.lang("poll_option")} ${i + 1}", maxLength = 40) { width = HdSizeSpec.Fill }
        }
    }

    /** The attached photo, or a button that opens the camera with this draft. */
    private fun buildPhoto(body: HdBuilder) {
        // A local copy, so the row reads one fixed value even if the trash button clears photo.
        val attached = photo
        body.row(gap = 6f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
            if (attached != null) {
                row.icon(HdIconAtlas.Icon.IMAGE, 12f, HdColorSpec.Token("primary"))
                row.text("${SocialComponents.lang("photo_attached")} (${attached.width}×${attached.height})", 8.6f) {
                    width = HdSizeSpec.Weight(1f)
                }
                row.button(icon = HdIconAtlas.Icon.TRASH, variant = ButtonNode.Variant.GHOST, onClick = { playClickSound(); photo = null }) {
                    tooltip = SocialComponents.lang("photo_remove")
                }
            } else {
                // The draft copies the text, the party slot and the poll, with the question null
                // when the poll is off. Then it closes this screen before the camera starts. No
                // photo is attached in this branch, so the draft carries none.
                row.button(SocialComponents.lang("photo_take"), HdIconAtlas.Icon.IMAGE, ButtonNode.Variant.SURFACE, onClick = {
                    playClickSound()
                    val draft = SocialPhotoClient.ComposeDraft(color, smartphoneStack, stateStore.getInputText(TEXT_ID), partySlot = partySlot,
                        pollQuestion = if (pollOn) stateStore.getInputText(POLL_QUESTION_ID) else null,
                        pollOptions = (0 until POLL_OPTIONS).map { stateStore.getInputText("$POLL_OPTION_ID$it") })
                    class_310.method_1551().method_1507(null)
                    SocialPhotoClient.startCamera(draft)
                })
            }
        }
    }

    private fun send() {
        // The text is trimmed, so text made only of spaces counts as empty.
        val text = stateStore.getInputText(TEXT_ID).trim()
        val target = initialDmTargetUuid
        if (target != null) {
            // An empty DM is ignored: no sound and no packet.
            if (text.isEmpty()) return
            playClickSound()
            SendDmPacket(target, text).sendToServer()
            onBackPressed()
            return
        }
        val question = if (pollOn) stateStore.getInputText(POLL_QUESTION_ID).trim() else ""
        // Options are trimmed and blanks dropped, so ["A", "", " B "] becomes ["A", "B"].
        val options = if (pollOn) (0 until POLL_OPTIONS).map { stateStore.getInputText("$POLL_OPTION_ID$it").trim() }.filter { it.isNotEmpty() } else emptyList()
        // A post needs text, a Pokémon, a photo or a complete poll. With only the poll question
        // "Best?" and options [A, B], it is sent. With only one option, or with an empty question,
        // nothing happens.
        if (text.isEmpty() && partySlot < 0 && photo == null && (question.isEmpty() || options.size < 2)) return
        playClickSound()
        // Sends the photo's id, or null without one. The question is empty when the poll is off.
        CreatePostPacket(text, partySlot, question, options, photo?.id).sendToServer()
        onBackPressed()
    }

    /**
     * Input ids shared by fill, textInput and getInputText. The options get the suffixes 0 to 3.
     */
    private companion object {
        const val TEXT_ID = "compose_text"
        const val POLL_QUESTION_ID = "compose_poll_question"
        const val POLL_OPTION_ID = "compose_poll_option_"
        const val POLL_OPTIONS = 4
    }
}
