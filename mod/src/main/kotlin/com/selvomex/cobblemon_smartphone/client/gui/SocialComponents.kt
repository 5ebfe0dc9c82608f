/*
 * Builds the social-feed widgets (bottom navigation, post cards, attached Pokémon summaries and
 * polls) by adding nodes to an HdBuilder, with small helpers for text, species names and relative
 * time. buildPostCard is the main path: it lays out a card and calls buildPokemonAttachmentBox and
 * buildPollBox for a post's optional attachment and poll. All user actions go back to the caller
 * through the lambdas passed in; this object keeps no mutable state. Unread badges and photo
 * textures are read from SocialDmCache, SocialNotificationCache and SocialPhotoClient at build
 * time, so the UI shows new values only once the caller builds it again.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.ColumnNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBackground
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdCanvas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColors
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.client.ui.hd.ImageNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.ProgressBarNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.RowNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.StackNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.TabsNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.TextNode
import com.selvomex.cobblemon_smartphone.social.PokemonAttachment
import com.selvomex.cobblemon_smartphone.social.SocialPhotoRef
import com.selvomex.cobblemon_smartphone.social.SocialPollView
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeColors

import java.util.UUID

import kotlin.math.roundToInt

/**
 * Stateless object: each builder method appends nodes to the builder it is given and returns
 * nothing.
 */
object SocialComponents {
    /**
     * Holds the same value as GENDER_FEMALE_COLOR, so the two constants must be changed together
     * if they are to stay matched.
     */
    val LIKED_COLOR = HdColorSpec.Fixed(0xFFFF5C9A.toInt())
    val GENDER_MALE_COLOR = HdColorSpec.Fixed(0xFF408CFF.toInt())
    val GENDER_FEMALE_COLOR = HdColorSpec.Fixed(0xFFFF5C9A.toInt())
    /**
     * Index-aligned with STAT_COLORS: entry i of each describes the same stat column in the IV/EV
     * table, so both lists must keep six entries in the same order.
     */
    private val STAT_LABELS = listOf("HP", "ATK", "DEF", "SPA", "SPD", "SPE")
    /**
     * Read by index from the header, IV and EV rows; a shorter list would throw once a six-entry
     * stat list is drawn.
     */
    private val STAT_COLORS = listOf(
        0xFF2EAD5B.toInt(), 0xFFE34B4B.toInt(), 0xFF82C91E.toInt(),
        0xFFFF8C32.toInt(), 0xFFE0B928.toInt(), 0xFF3F7FE5.toInt()
    )

    /**
     * Prefixes the key with "cobblemon_smartphone.social." before passing it to method_43471, so
     * callers pass short keys such as "now" or "delete".
     */
    fun lang(key: String): String = net.minecraft.class_2561.method_43471("cobblemon_smartphone.social.$key").string

    /**
     * Returns the registered species name, falling back to the part of the id after ':'; an id
     * with no ':' is returned unchanged by substringAfter.
     */
    fun speciesName(id: String): String {
        // A null from method_12829 short-circuits to the fallback, as does a parsed id that
        // getByIdentifier does not find; for example, an unknown "cobblemon:foo" shows as "foo".
        val loc = net.minecraft.class_2960.method_12829(id) ?: return id.substringAfter(':')
        return com.cobblemon.mod.common.api.pokemon.PokemonSpecies.getByIdentifier(loc)?.name ?: id.substringAfter(':')
    }

    /**
     * Converts a millisecond timestamp into a short age label; integer division floors each unit,
     * so 90 s gives "1m", 7,199 s gives "1h" and 90,000 s gives "1d".
     */
    fun relativeTime(timestamp: Long): String {
        // Clamps to zero so a timestamp slightly in the future still shows the "now" label rather
        // than a negative value.
        val seconds = ((System.currentTimeMillis() - timestamp) / 1000).coerceAtLeast(0)
        return when {
            seconds < 60 -> lang("now")
            seconds < 3600 -> "${seconds / 60}m"
            seconds < 86400 -> "${seconds / 3600}h"
            else -> "${seconds / 86400}d"
        }
    }

    /**
     * Controls whether the card footer shows Delete or Report: true for the post's author, or when
     * method_5687(2) returns true for the local player.
     */
    fun canDeletePost(post: SocialPostView): Boolean {
        // With no local player (field_1724 null) nobody may delete, so the card falls back to the
        // Report button.
        val player = net.minecraft.class_310.method_1551().field_1724 ?: return false
        return post.authorUuid == player.method_5667() || player.method_5687(2)
    }

    /**
     * Uses the same exactly-six rule for IVs and EVs as buildPokemonAttachmentBox, so a list of
     * any other length counts as absent here too.
     */
    fun hasPokemonDetails(attachment: PokemonAttachment): Boolean =
        attachment.ivs.size == 6 || attachment.evs.size == 6 ||
                attachment.ability != null || attachment.nature != null || attachment.types.isNotEmpty()

    /**
     * activeId must equal one of the four tab ids below for a tab to be highlighted; onSelect
     * receives that id.
     */
    fun buildBottomNav(builder: HdBuilder, activeId: String, onSelect: (String) -> Unit) {
        // Unread dots are computed from the caches at this moment; a count that changes later
        // appears only after the nav is built again. The discover tab uses the literal label "DM+"
        // instead of a translated one.
        val items = listOf(
            TabsNode.TabItem("feed", lang("tab_feed"), HdIconAtlas.Icon.FEED),
            TabsNode.TabItem("discover", "DM+", HdIconAtlas.Icon.SEARCH),
            TabsNode.TabItem("dms", lang("tab_dms"), HdIconAtlas.Icon.MESSAGE, SocialDmCache.unreadTotal > 0),
            TabsNode.TabItem("alerts", lang("tab_notifications"), HdIconAtlas.Icon.BELL, SocialNotificationCache.unreadCount > 0)
        )
        // Draws the tabs with the FLOATING_DOCK style, passing the active id and selection
        // callback straight through.
        builder.tabs(items, activeId, TabsNode.Style.FLOATING_DOCK, onSelect)
    }

    // ── Post card ────────────────────────────────────────────────────────────

    fun buildPostCard(
        builder: HdBuilder,
        post: SocialPostView,
        colors: SmartphoneThemeColors,
        floatingState: FloatingState,
        onOpenPost: (() -> Unit)? = null,
        onAuthorClick: (() -> Unit)? = null,
        onLikeClick: () -> Unit,
        onCommentClick: () -> Unit,
        onDeleteClick: () -> Unit,
        onReportClick: () -> Unit,
        onHashtagClick: (String) -> Unit,
        onVotePoll: (Int) -> Unit,
        onLoadPhoto: (UUID) -> Unit,
        isPinned: Boolean = false,
        onPinClick: (() -> Unit)? = null
    ) {
        // The whole card opens the post when onOpenPost is set; the inner author, like, comment,
        // pin, delete and report rows have their own onClick handlers.
        builder.card(7f, padding = HdPadding.all(10f), onClick = onOpenPost) { cb ->
            if (isPinned) {
                // Gold pinned header, drawn only when the caller marks the post as pinned.
                cb.row(gap = 4f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { pb ->
                    pb.icon(HdIconAtlas.Icon.STAR_FILLED, 9.5f, HdColorSpec.Token("content_gold"))
                    pb.text(lang("pinned_post"), 7.8f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("content_gold"))
                }
            }
            // Header row: the author block takes the weighted width so the relative time stays at
            // the right edge.
            cb.row(gap = 8f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { hb ->
                hb.row(gap = 8f, align = HdAlign.CENTER, width = HdSizeSpec.Weight(1f)) { ab ->
                    if (onAuthorClick != null) {
                        // onClick and tooltip are set on the author row itself, so the avatar and
                        // name form one clickable area; with no callback the row is not clickable.
                        onClick = onAuthorClick
                        tooltip = net.minecraft.class_2561.method_43471("cobblemon_smartphone.tooltip.social_view_profile").string
                    }
                    // The avatar gets the UUID, name and skin URL of the author.
                    ab.avatar(post.authorUuid, post.authorName, post.skinUrl, sizeDp = 24f)
                    ab.column(gap = 1f, width = HdSizeSpec.Weight(1f)) { nb ->
                        nb.text(post.authorName, 10.4f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark"))
                        // A blank status falls back to the translated "trainer_role" label.
                        nb.text(post.authorStatus.ifBlank { lang("trainer_role") }, 7.8f, color = HdColorSpec.Token("text_dark_muted"))
                    }
                }
                hb.text(relativeTime(post.timestamp), 8.6f, color = HdColorSpec.Token("text_dark_muted"))
            }
            // Blank text adds no node, so a post with only a photo, poll or attachment has no
            // empty gap.
            if (post.text.isNotBlank()) {
                cb.text(post.text, 9.8f, color = HdColorSpec.Token("text_dark"), wrap = true, hashtags = true, onHashtagClick = onHashtagClick) { width = HdSizeSpec.Fill }
            }
            // Attachment is drawn at full size, since compact keeps its default of false.
            post.attachment?.let { buildPokemonAttachmentBox(cb, it, colors, floatingState) }
            post.photo?.let { photo ->
                val maxW = 286f; val maxH = 128f
                // One scale factor for both sides keeps the aspect ratio while fitting a 286×128
                // box: a 572×128 photo gives s = min(0.5, 1) = 0.5, so 286×64; a 10×10 photo gives
                // s = min(28.6, 12.8) = 12.8, so 128×128.
                val s = if (photo.width > 0 && photo.height > 0) minOf(maxW / photo.width, maxH / photo.height) else 1f
                // A side is never drawn below 16; a zero or negative dimension uses the full box
                // size for that side.
                val pw = if (photo.width > 0) (photo.width * s).coerceAtLeast(16f) else maxW
                val ph = if (photo.height > 0) (photo.height * s).coerceAtLeast(16f) else maxH
                val tex = SocialPhotoClient.texture(photo.id)
                if (tex != null) {
                    // A loaded texture is centred in a full-width row with rounded corners and a
                    // thin border.
                    cb.row(justify = HdAlign.CENTER, width = HdSizeSpec.Fill) { pb ->
                        pb.image(tex, pw, ph, radius = 8f, filter = HdCanvas.TextureFilter.LINEAR) {
                            borderWidth = 0.8f; borderColor = HdColorSpec.Token("primary_border")
                        }
                    }
                } else {
                    // Without a texture a placeholder is shown instead, its height capped at 90 so
                    // an unloaded tall photo does not take the full 128.
                    cb.column(justify = HdAlign.CENTER, align = HdAlign.CENTER, width = HdSizeSpec.Fill, height = HdSizeSpec.Fixed(ph.coerceAtMost(90f)),
                        background = HdBackground(HdColorSpec.Token("surface_alt"), radius = 8f, borderWidthDp = 0.8f, borderColor = HdColorSpec.Token("primary_border"))) { pb ->
                        pb.button(lang(if (SocialPhotoClient.isRequested(photo.id)) "photo_loading" else "photo_load"), HdIconAtlas.Icon.IMAGE, ButtonNode.Variant.SURFACE, 8.8f) {
                            // The button label changes to "photo_loading" once SocialPhotoClient
                            // reports the id as requested; the image replaces it only when the
                            // card is built again after the texture arrives.
                            onClick = { onLoadPhoto(photo.id) }
                        }
                    }
                }
            }
            // Votes are reported to onVotePoll as the option index.
            post.poll?.let { buildPollBox(cb, it, onVotePoll) }
            cb.divider()
            // Footer: like and comment pills on the left, then a flexible spacer, then pin and
            // delete or report on the right.
            cb.row(gap = 6f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { fb ->
                val likeCol = if (post.likedByMe) LIKED_COLOR else HdColorSpec.Token("text_dark_muted")
                val likeBg = if (post.likedByMe) HdColorSpec.Fixed(0x1FFF5C9A) else HdColorSpec.TRANSPARENT
                fb.row(gap = 4f, align = HdAlign.CENTER, padding = HdPadding.symmetric(6f, 3f), background = HdBackground(likeBg, radius = 9f)) { lb ->
                    onClick = onLikeClick
                    hoverBackground = HdBackground(HdColorSpec.Fixed(0x1A3A96B6), radius = 9f)
                    tooltip = net.minecraft.class_2561.method_43471("cobblemon_smartphone.tooltip.${if (post.likedByMe) "social_unlike" else "social_like"}").string
                    lb.icon(if (post.likedByMe) HdIconAtlas.Icon.HEART_FILLED else HdIconAtlas.Icon.HEART, 12f, likeCol)
                    lb.text(post.likeCount.toString(), 9.2f, HdTextLayout.Weight.BOLD, likeCol)
                }
                fb.row(gap = 4f, align = HdAlign.CENTER, padding = HdPadding.symmetric(6f, 3f)) { cm ->
                    onClick = onCommentClick
                    hoverBackground = HdBackground(HdColorSpec.Fixed(0x1A3A96B6), radius = 9f)
                    tooltip = net.minecraft.class_2561.method_43471("cobblemon_smartphone.tooltip.social_comments").string
                    cm.icon(HdIconAtlas.Icon.MESSAGE, 12f, HdColorSpec.Token("text_dark_muted"))
                    cm.text(post.commentCount.toString(), 9.2f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark_muted"))
                }
                // Takes the leftover width, pushing the pin and delete/report controls to the
                // right end of the footer.
                fb.spacer(flex = 1f)
                // The pin control exists only when the caller supplies onPinClick; isPinned alone
                // only changes the header and star style.
                if (onPinClick != null) {
                    val pinColor = if (isPinned) HdColorSpec.Token("content_gold") else HdColorSpec.Token("text_dark_muted")
                    fb.row(gap = 3f, align = HdAlign.CENTER, padding = HdPadding.symmetric(6f, 3f)) { pb ->
                        onClick = onPinClick
                        hoverBackground = HdBackground(HdColorSpec.Fixed(0x1AF2C14E), radius = 9f)
                        tooltip = lang(if (isPinned) "unpin_post" else "pin_post")
                        pb.icon(if (isPinned) HdIconAtlas.Icon.STAR_FILLED else HdIconAtlas.Icon.STAR, 11f, pinColor)
                    }
                }
                // Delete and Report are mutually exclusive, chosen by canDeletePost at build time.
                if (canDeletePost(post)) {
                    fb.row(gap = 3f, align = HdAlign.CENTER, padding = HdPadding.symmetric(6f, 3f)) { db ->
                        onClick = onDeleteClick
                        hoverBackground = HdBackground(HdColorSpec.Fixed(0x1AEF4444), radius = 9f)
                        tooltip = net.minecraft.class_2561.method_43471("cobblemon_smartphone.tooltip.social_delete").string
                        db.icon(HdIconAtlas.Icon.TRASH, 11f, HdColorSpec.Token("text_dark_muted"))
                        db.text(lang("delete"), 8.8f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark_muted"))
                    }
                } else {
                    // Report shows only a flag icon, with its tooltip as the label.
                    fb.row(padding = HdPadding.symmetric(6f, 3f)) { rb ->
                        onClick = onReportClick
                        hoverBackground = HdBackground(HdColorSpec.Fixed(0x1AEF4444), radius = 9f)
                        tooltip = net.minecraft.class_2561.method_43471("cobblemon_smartphone.tooltip.social_report").string
                        rb.icon(HdIconAtlas.Icon.FLAG, 11.5f, HdColorSpec.Token("text_dark_muted"))
                    }
                }
            }
        }
    }

    // ── Pokémon attachment box ───────────────────────────────────────────────

    fun buildPokemonAttachmentBox(
        builder: HdBuilder,
        attachment: PokemonAttachment,
        colors: SmartphoneThemeColors,
        floatingState: FloatingState,
        compact: Boolean = false
    ) {
        // Compact mode shrinks the sprite box from 54 to 44 along with the gaps, paddings and font
        // sizes below.
        val boxSize = if (compact) 44f else 54f
        // Only a list of exactly six values counts as IV or EV data; any other length hides that
        // row, which keeps the STAT_COLORS index in range.
        val hasIvs = attachment.ivs.size == 6
        val hasEvs = attachment.evs.size == 6
        // Outer card: sprite and info row first, then an optional stats table under a divider.
        builder.column(gap = if (compact) 4f else 5f,
            padding = HdPadding.all(if (compact) 5f else 6f),
            width = HdSizeSpec.Fill,
            background = HdBackground(HdColorSpec.Token("surface_alt"), radius = 9f, borderWidthDp = 0.8f, borderColor = HdColorSpec.Token("primary_border"))) { card ->
            // Sprite + info
            card.row(gap = if (compact) 7f else 9f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { rb ->
                rb.stack(hAlign = HdAlign.CENTER, vAlign = HdAlign.CENTER, width = HdSizeSpec.Fixed(boxSize), height = HdSizeSpec.Fixed(boxSize)) { sb ->
                    background = HdBackground(HdColorSpec.Fixed(HdColors.mix(colors.headerNavy, colors.primary, 0.35f)), radius = 8f, borderWidthDp = 0.7f, borderColor = HdColorSpec.Fixed(0x33FFFFFF))
                    // The model is drawn 2 smaller than its box so it stays inside the 0.7 border;
                    // floatingState is passed through from the caller.
                    sb.pokemonView(attachment.species, attachment.aspects, sizeDp = boxSize - 2f, state = floatingState)
                }
                rb.column(gap = if (compact) 2f else 2.5f, width = HdSizeSpec.Weight(1f)) { ib ->
                    ib.row(gap = 4f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { topRow ->
                        topRow.text("${attachment.nickname?.let { "$it (${speciesName(attachment.species)})" } ?: speciesName(attachment.species)}", if (compact) 9.2f else 10f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark")) { width = HdSizeSpec.Weight(1f) }
                        // Gender matches case-insensitively on "MALE" or "FEMALE"; null or any
                        // other value shows no symbol.
                        when (attachment.gender?.uppercase()) {
                            "MALE" -> topRow.text("♂", 10.2f, HdTextLayout.Weight.BOLD, GENDER_MALE_COLOR)
                            "FEMALE" -> topRow.text("♀", 10.2f, HdTextLayout.Weight.BOLD, GENDER_FEMALE_COLOR)
                        }
                    }
                    ib.row(gap = 4f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { metaRow ->
                        metaRow.text("Lv. ${attachment.level}", if (compact) 8f else 8.6f, HdTextLayout.Weight.MEDIUM, HdColorSpec.Token("text_dark_muted"))
                        // Each type becomes a pill coloured by PokeInfoDetailScreen.typeColor,
                        // labelled from the key "cobblemon.type." plus the lowercased type.
                        attachment.types.forEach { type ->
                            metaRow.row(padding = HdPadding.symmetric(if (compact) 4f else 5f, 1f),
                                background = HdBackground(HdColorSpec.Fixed(com.selvomex.cobblemon_smartphone.client.gui.PokeInfoDetailScreen.typeColor(type)), radius = 4f)) { pill ->
                                pill.text(net.minecraft.class_2561.method_43471("cobblemon.type.${type.lowercase()}").string, if (compact) 6.8f else 7.2f, HdTextLayout.Weight.BOLD, HdColorSpec.Fixed(0xFFFFFFFF.toInt()))
                            }
                        }
                    }
                    // Ability and nature strings are passed to method_43471 as they are, so they
                    // are expected to be keys rather than display text.
                    attachment.ability?.let { ib.text("${lang("ability")}: ${net.minecraft.class_2561.method_43471(it).string}", if (compact) 7.4f else 8f, color = HdColorSpec.Token("text_dark_muted"), wrap = true) { width = HdSizeSpec.Fill } }
                    attachment.nature?.let { ib.text("${lang("nature")}: ${net.minecraft.class_2561.method_43471(it).string}", if (compact) 7.4f else 8f, color = HdColorSpec.Token("text_dark_muted"), wrap = true) { width = HdSizeSpec.Fill } }
                }
            }
            // IV/EV table
            if (hasIvs || hasEvs) {
                // Drawn when at least one of IVs or EVs is present; the header row appears in both
                // cases.
                card.divider()
                val labelW = if (compact) 18f else 22f
                val statHeaderSize = if (compact) 7f else 7.6f
                val statValSize = if (compact) 7.4f else 8f
                // Every row starts with a cell of width labelW (a spacer in the header, the IV/EV
                // label below) and then six Weight(1) cells, so the columns line up across rows.
                card.column(gap = 2f, width = HdSizeSpec.Fill) { statsCol ->
                    statsCol.row(gap = 2f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { sr ->
                        sr.spacer(width = labelW)
                        // Header labels take their colours from STAT_COLORS by the same index as
                        // the values below.
                        STAT_LABELS.forEachIndexed { i, label -> sr.text(label, statHeaderSize, HdTextLayout.Weight.BOLD, HdColorSpec.Fixed(STAT_COLORS[i]), align = HdAlign.CENTER) { width = HdSizeSpec.Weight(1f) } }
                    }
                    if (hasIvs) {
                        statsCol.row(gap = 2f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { ir ->
                            ir.text("IV", statValSize, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark")) { width = HdSizeSpec.Fixed(labelW) }
                            // take(6) limits the row to six cells, matching the header's six
                            // columns.
                            attachment.ivs.take(6).forEachIndexed { i, v -> ir.text(v.toString(), statValSize, HdTextLayout.Weight.BOLD, HdColorSpec.Fixed(STAT_COLORS[i]), align = HdAlign.CENTER) { width = HdSizeSpec.Weight(1f) } }
                        }
                    }
                    if (hasEvs) {
                        statsCol.row(gap = 2f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { er ->
                            er.text("EV", statValSize, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark")) { width = HdSizeSpec.Fixed(labelW) }
                            attachment.evs.take(6).forEachIndexed { i, v -> er.text(v.toString(), statValSize, HdTextLayout.Weight.BOLD, HdColorSpec.Fixed(STAT_COLORS[i]), align = HdAlign.CENTER) { width = HdSizeSpec.Weight(1f) } }
                        }
                    }
                }
            }
        }
    }

    // ── Poll box ─────────────────────────────────────────────────────────────

    fun buildPollBox(builder: HdBuilder, poll: SocialPollView, onVote: (Int) -> Unit) {
        // A poll has two states: before the user votes, each option is a button; after, each is a
        // result bar that still calls onVote.
        builder.column(gap = 5f, padding = HdPadding.all(9f), width = HdSizeSpec.Fill,
            background = HdBackground(HdColorSpec.Token("surface_alt"), radius = 9f, borderWidthDp = 0.8f, borderColor = HdColorSpec.Token("primary_border"))) { pb ->
            pb.text(poll.question, 9.6f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark"), wrap = true) { width = HdSizeSpec.Fill }
            // Voting status comes only from userVotedOption being non-null.
            val hasVoted = poll.userVotedOption != null
            val total = poll.totalVotes
            poll.options.forEachIndexed { idx, optText ->
                val isMyVote = poll.userVotedOption == idx
                // A voteCounts list shorter than options counts missing entries as zero instead of
                // throwing.
                val count = poll.voteCounts.getOrNull(idx) ?: 0
                // Percent uses poll.totalVotes, not the sum of voteCounts; with 3 and 1 votes of 4
                // this gives 0.75 and 0.25, and a total of 0 gives 0.
                val pct = if (total > 0) count.toFloat() / total else 0f
                // Rounded separately per option, so the figures need not add to 100: three options
                // with one vote each each show 33%.
                val pctStr = "${(pct * 100).roundToInt()}%"
                // The button and the result bar both pass the option's index to onVote.
                if (!hasVoted) {
                    pb.button(optText, variant = ButtonNode.Variant.SURFACE, fontSizeDp = 9.2f) {
                        width = HdSizeSpec.Fill; padding = HdPadding.symmetric(8f, 4.5f); onClick = { onVote(idx) }
                    }
                } else {
                    // The chosen option gets a gold border that is thicker, 1.1 against 0.7.
                    val borderCol = if (isMyVote) HdColorSpec.Token("gold") else HdColorSpec.Token("primary_border")
                    pb.stack(hAlign = HdAlign.START, vAlign = HdAlign.CENTER, width = HdSizeSpec.Fill) { ob ->
                        height = HdSizeSpec.Fixed(21f)
                        background = HdBackground(HdColorSpec.Token("surface"), radius = 7f, borderWidthDp = if (isMyVote) 1.1f else 0.7f, borderColor = borderCol)
                        // Result rows stay clickable and call onVote with their index; what a
                        // second vote does is left to the caller.
                        onClick = { onVote(idx) }
                        // Skipped at 0% so an empty option shows no fill; the 20-tall bar sits
                        // inside the fixed 21 height, under the label row.
                        if (pct > 0f) ob.progressBar(pct, 20f) { trackColor = HdColorSpec.TRANSPARENT; borderColor = HdColorSpec.TRANSPARENT; fillColor = HdColorSpec.Token(if (isMyVote) "primary" else "primary_border", if (isMyVote) 0.34f else 0.2f); radius = 6.5f }
                        ob.row(gap = 4f, align = HdAlign.CENTER, padding = HdPadding.symmetric(7f), width = HdSizeSpec.Fill) { lr ->
                            if (isMyVote) lr.icon(HdIconAtlas.Icon.CHECK, 10.5f, HdColorSpec.Token("content_gold"))
                            lr.text(optText, 9.2f, if (isMyVote) HdTextLayout.Weight.BOLD else HdTextLayout.Weight.REGULAR, HdColorSpec.Token("text_dark")) { width = HdSizeSpec.Weight(1f) }
                            lr.text("$pctStr ($count)", 8.2f, HdTextLayout.Weight.BOLD, if (isMyVote) HdColorSpec.Token("content_gold") else HdColorSpec.Token("text_dark_muted"))
                        }
                    }
                }
            }
            // Footer total is taken from poll.totalVotes, the same figure used as the percentage
            // base.
            pb.text("${poll.totalVotes} ${lang("poll_votes")}", 8.2f, color = HdColorSpec.Token("text_dark_muted"))
        }
    }
}
