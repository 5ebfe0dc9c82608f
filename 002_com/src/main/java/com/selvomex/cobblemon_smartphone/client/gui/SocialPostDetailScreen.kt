/*
 * Draws a phone-framed detail page for one social post and its comment thread, and turns mouse and
 * key input into like, vote, delete, report, comment and navigation requests sent as packets. Each
 * frame, render takes the latest copy of the post from SocialFeedCache, measures the card and the
 * comments to set maxScroll, then draws them clipped to the list window and shifted up by scrollY.
 * The click and tooltip handlers repeat the same layout arithmetic (measureCard, measureComment,
 * attachmentY and fixed offsets) to find their hit boxes, so render math and hit-test math must
 * change together. Comments come from SocialCommentCache, whose listener is registered in init and
 * removed when the screen closes. A Pokémon attachment can open a details popup that, while set,
 * takes every left click and hides tooltips.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.gui.blitk
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import com.mojang.blaze3d.systems.RenderSystem
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.client.social.SocialCommentCache
import com.selvomex.cobblemon_smartphone.client.social.SocialFeedCache
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.AddCommentPacket
import com.selvomex.cobblemon_smartphone.network.packet.DeleteCommentPacket
import com.selvomex.cobblemon_smartphone.network.packet.DeletePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.LikePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.ReportContentPacket
import com.selvomex.cobblemon_smartphone.network.packet.VotePollPacket
import com.selvomex.cobblemon_smartphone.social.PokemonAttachment
import com.selvomex.cobblemon_smartphone.social.ReportTargetType
import com.selvomex.cobblemon_smartphone.social.SocialCommentView
import com.selvomex.cobblemon_smartphone.social.SocialPollView
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.social.SocialTagHelper
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeRenderer
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_437
import net.minecraft.class_5250
import net.minecraft.class_7532
import net.minecraft.class_8828

import org.joml.Quaternionf
import org.lwjgl.glfw.GLFW

/**
 * Full thread view for a single social post, with a comment input at the bottom.
 */
class SocialPostDetailScreen(
    private val color: SmartphoneColor,
    private val smartphoneStack: class_1799?,
    private var post: SocialPostView,
) : class_437(class_2561.method_43470("Post Details")) {
    /**
     * Resolved again on every read from smartphoneStack, and every color property below is a
     * getter over it, so colors follow the current theme without any cached copy.
     */
    private val theme: SmartphoneTheme
        get() = SmartphoneThemeHelper.resolveCurrentTheme(smartphoneStack)
    private val NAME_COLOR: Int get() = theme.colors.textPrimary
    private val CONTENT_TEXT: Int get() = theme.colors.textDark
    private val CONTENT_DIM: Int get() = theme.colors.textDarkMuted
    private val MUTED_COLOR: Int get() = theme.colors.textMuted
    private val ACCENT_COLOR: Int get() = theme.colors.primary
    private val BUTTON_BORDER_COLOR: Int get() = theme.colors.primaryBorder
    private val SECTION_CONTENT_BG: Int get() = theme.colors.surface
    private val ROW_HOVER_BG: Int get() = theme.colors.surfaceHover
    private val DANGER_COLOR: Int get() = theme.colors.danger
    private val SHINY_COLOR: Int get() = theme.colors.gold
    /**
     * Keeps the RGB of the theme's primary color and forces alpha to 0x55; for example, a primary
     * of 0xFF3366CC becomes 0x553366CC.
     */
    private val ATTACHMENT_BG_COLOR: Int get() = theme.colors.primary and 0xFFFFFF or 0x55000000

    override fun method_25421(): Boolean = false

    /**
     * Top-left corner of the centered GUI, set in init; every drawing call and hit test adds these
     * to the relative layout constants.
     */
    private var screenX = 0
    private var screenY = 0

    /**
     * Pixel offset of the list content, kept within 0..maxScroll. maxScroll is recomputed from
     * measured content on every render, so it stays 0 until the first frame.
     */
    private var scrollY = 0
    private var maxScroll = 0
    private var draggingScrollbar = false
    /**
     * Mouse Y and scrollY captured when the thumb is pressed; dragging computes the new scroll
     * from these start values rather than summing per-event deltas.
     */
    private var dragStartMouseY = 0
    private var dragStartScrollY = 0

    /**
     * Assigned in init; as a lateinit property, reading it before init throws.
     */
    private lateinit var input: class_342
    /**
     * Reused across frames when drawing the attachment model, so its state carries from one frame
     * to the next.
     */
    private val posableState = FloatingState()
    /**
     * Built the first time an attachment with a known species is drawn, then reused for every
     * later frame of this screen.
     */
    private var cachedRenderable: RenderablePokemon? = null
    /**
     * Non-null means the details popup is open: the click handler gives it every left click,
     * render skips tooltips and the 3D model, and Escape clears it first.
     */
    private var pokemonPopup: PokemonAttachment? = null

    /**
     * Centers the GUI; for example, a width of 427 gives screenX = (427 - 211) / 2 = 108. The
     * phone context set here is cleared again in method_25432.
     */
    override fun method_25426() {
        screenX = (field_22789 - GUI_WIDTH) / 2
        screenY = (field_22790 - GUI_HEIGHT) / 2
        SmartphoneHelper.contextSmartphone = smartphoneStack
        SmartphoneHelper.contextColor = color

        // The input sits 2 px in from the left of the input box and 3 px down, 4 px narrower and 6
        // px shorter, so it stays inside the 1-px border that render draws; its length limit comes
        // from the social config.
        input = class_342(field_22793, screenX + CONTENT_X + 2, screenY + INPUT_Y + 3, INPUT_WIDTH - 4, INPUT_HEIGHT - 6, class_2561.method_43473())
        input.method_1880(CobblemonSmartphone.config.social.maxCommentLength)
        input.method_1858(false)
        input.method_1868(theme.colors.textDarkMuted)
        method_37063(input)
        method_48265(input)

        // The listener is registered before the request so a reply triggers it; it clamps scrollY
        // against the maxScroll of the last frame, since a changed comment list can leave the old
        // offset past the end.
        SocialCommentCache.registerListener(post.id) { scrollY = scrollY.coerceIn(0, maxScroll) }
        SocialCommentCache.request(post.id)
    }

    /**
     * Undoes what init set up: removes this post's cache listener and nulls the phone context, so
     * later code does not see this phone's stack or color.
     */
    override fun method_25432() {
        SocialCommentCache.unregisterListener(post.id)
        SmartphoneHelper.contextSmartphone = null
        SmartphoneHelper.contextColor = null
        super.method_25432()
    }

    override fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Replaces the post with the feed's copy of the same id each frame; when the post is not
        // in the feed, the current copy, including any local like change, stays in use.
        SocialFeedCache.posts().firstOrNull { it.id == post.id }?.let { post = it }

        val matrices = guiGraphics.method_51448()
        SmartphoneThemeRenderer.renderLargeTheme(guiGraphics, theme, screenX, screenY)
        blitk(
            matrices,
            theme.getLargeFrameTexture(color.largeScreenTexture),
            screenX,
            screenY,
            GUI_HEIGHT,
            GUI_WIDTH
        )
        SmartphoneBatteryRenderer.render(guiGraphics, screenX, screenY, true, smartphoneStack)

        renderBackButton(guiGraphics, mouseX, mouseY)
        renderHeader(guiGraphics, mouseX, mouseY)

        // Read fresh every frame, so comments that arrive later appear without any extra call.
        val comments = SocialCommentCache.commentsFor(post.id)
        val cardHeight = measureCard(post)

        // measure full page content height (card + spacing + comments heading + all comments)
        val commentsBlock = if (comments.isEmpty()) {
            // The empty-state text is wrapped at CONTENT_WIDTH - 8 = 157, the same width used when
            // it is drawn below, so the measured and drawn heights agree.
            val s = lang(if (SocialCommentCache.isLoading(post.id)) "loading" else "no_comments")
            field_22793.method_1728(class_2561.method_43470(s), CONTENT_WIDTH - 8).size * field_22793.field_2000
        } else {
            comments.sumOf { measureComment(it) + COMMENT_GAP }
        }
        // Card, 6-px gap, 16-px heading, comments and 16 px of trailing room. Example: a 40-px
        // card and two comments of 30 px each (plus 3-px gaps, 66) give 144.
        val totalContent = cardHeight + 6 + 16 + commentsBlock + 16
        val listHeight = LIST_END_Y - LIST_START_Y
        // With a 133-px window, 144 px of content gives maxScroll 11; content of 133 px or less
        // gives 0, which hides the scrollbar and lets the wheel pass through.
        maxScroll = (totalContent - listHeight).coerceAtLeast(0)
        scrollY = scrollY.coerceIn(0, maxScroll)

        // clip everything inside the list area
        guiGraphics.method_44379(screenX + CONTENT_X, screenY + LIST_START_Y, screenX + CONTENT_X + CONTENT_WIDTH, screenY + LIST_END_Y)
        // Drawing starts scrollY pixels above the window top; anything outside the window is still
        // drawn but falls outside the clip area.
        var y = screenY + LIST_START_Y - scrollY

        renderCard(guiGraphics, post, screenX + CONTENT_X, y, mouseX, mouseY, cardHeight)
        // The 6-px gap and the 16-px heading below match the +6 +16 used in totalContent, in the
        // click handler and in the tooltip loop.
        y += cardHeight + 6

        val header = lang("comments") + " (${comments.size})"
        guiGraphics.method_51433(field_22793, header, screenX + CONTENT_X + 2, y + 2, theme.colors.headerNavy, false)
        y += 16

        if (comments.isEmpty()) {
            val s = lang(if (SocialCommentCache.isLoading(post.id)) "loading" else "no_comments")
            val lines = field_22793.method_1728(class_2561.method_43470(s), CONTENT_WIDTH - 8)
            for (line in lines) {
                guiGraphics.method_51430(field_22793, line, screenX + CONTENT_X + 4, y, CONTENT_DIM, false)
                y += field_22793.field_2000
            }
        } else {
            for (c in comments) {
                val h = measureComment(c)
                renderCommentRow(guiGraphics, c, screenX + CONTENT_X, y, mouseX, mouseY, h)
                y += h + COMMENT_GAP
            }
        }
        // Clipping ends here, so the scrollbar, input box, send button and popup are drawn outside
        // the list clip.
        guiGraphics.method_44380()

        if (maxScroll > 0) renderScrollbar(guiGraphics)

        // Input box frame: a background rectangle plus four 1-px border strips, drawn before the
        // input widget so the widget appears on top.
        val ix = screenX + CONTENT_X
        val iy = screenY + INPUT_Y
        guiGraphics.method_25294(ix, iy, ix + INPUT_WIDTH, iy + INPUT_HEIGHT, SECTION_CONTENT_BG)
        guiGraphics.method_25294(ix, iy, ix + INPUT_WIDTH, iy + 1, BUTTON_BORDER_COLOR)
        guiGraphics.method_25294(ix, iy + INPUT_HEIGHT - 1, ix + INPUT_WIDTH, iy + INPUT_HEIGHT, BUTTON_BORDER_COLOR)
        guiGraphics.method_25294(ix, iy, ix + 1, iy + INPUT_HEIGHT, BUTTON_BORDER_COLOR)
        guiGraphics.method_25294(ix + INPUT_WIDTH - 1, iy, ix + INPUT_WIDTH, iy + INPUT_HEIGHT, BUTTON_BORDER_COLOR)
        // The placeholder is drawn only while the input text is empty and input.method_25370() is
        // false.
        if (input.method_1882().isEmpty() && !input.method_25370()) {
            val placeholder = lang("comment_placeholder")
            guiGraphics.method_51433(field_22793, placeholder, ix + 4, iy + 4, theme.colors.textDarkMuted, false)
        }
        input.method_25394(guiGraphics, mouseX, mouseY, delta)

        renderSendButton(guiGraphics, mouseX, mouseY)
        // Tooltips are skipped while the popup is open, and the popup is drawn last so it lies
        // over everything else.
        if (pokemonPopup == null) renderHoveredTooltip(guiGraphics, mouseX, mouseY)
        pokemonPopup?.let { renderPokemonPopup(guiGraphics, it, mouseX, mouseY) }
    }

    /**
     * The label turns gold on hover; isInBack uses a fixed 30-px-wide box from 2 px above BACK_Y
     * to 10 px below, whatever the label's real width.
     */
    private fun renderBackButton(guiGraphics: class_332, mouseX: Int, mouseY: Int) {
        val color = if (isInBack(mouseX, mouseY)) theme.colors.gold else theme.colors.textPrimary
        guiGraphics.method_51433(field_22793, lang("back"), screenX + BACK_X, screenY + BACK_Y, color, false)
    }

    /**
     * A 16-px band across SCREEN_LEFT..SCREEN_RIGHT (171 px) with its last row darkened; the title
     * is centered both ways, vertically by (16 - line height) / 2.
     */
    private fun renderHeader(guiGraphics: class_332, mouseX: Int, mouseY: Int) {
    val headerX = screenX + SCREEN_LEFT
    val headerY = screenY + SCREEN_TOP
    val headerWidth = SCREEN_RIGHT - SCREEN_LEFT
    val headerHeight = 16

    guiGraphics.method_25294(headerX, headerY, headerX + headerWidth, headerY + headerHeight, theme.colors.headerNavy)
    guiGraphics.method_25294(headerX, headerY + headerHeight - 1, headerX + headerWidth, headerY + headerHeight, 0x22000000)

    val title = lang("post_detail")
    val textY = headerY + (headerHeight - field_22793.field_2000) / 2
    guiGraphics.method_51433(field_22793, title, headerX + (headerWidth - field_22793.method_1727(title)) / 2, textY, NAME_COLOR, false)
}

    /**
     * A square of the border color with a fill inset by 1 px, so the border shows as a 1-px
     * outline; hover switches the fill to primaryHover.
     */
    private fun renderSendButton(guiGraphics: class_332, mouseX: Int, mouseY: Int) {
        val bx = screenX + SEND_BUTTON_X
        val by = screenY + SEND_BUTTON_Y
        val hovered = isInSend(mouseX, mouseY)
        val bg = if (hovered) theme.colors.primaryHover else theme.colors.primary
        guiGraphics.method_25294(bx, by, bx + SEND_BUTTON_SIZE, by + SEND_BUTTON_SIZE, BUTTON_BORDER_COLOR)
        guiGraphics.method_25294(bx + 1, by + 1, bx + SEND_BUTTON_SIZE - 1, by + SEND_BUTTON_SIZE - 1, bg)
        SocialUi.drawIcon(guiGraphics, SocialUi.Icon.SEND, bx + 4, by + 4, theme.colors.textPrimary)
    }

    /**
     * Draws sections top to bottom in a fixed order (text, attachment, photo, poll), moving cy
     * down after each; that order and those gaps must match measureCard, attachmentY,
     * findClickedPollOption and the photo hit test. The footer is placed from the bottom using the
     * given height rather than from cy.
     */
    private fun renderCard(guiGraphics: class_332, p: SocialPostView, x: Int, y: Int, mouseX: Int, mouseY: Int, height: Int) {
        val headerH = 16
        SocialUi.surface(guiGraphics, x, y, CONTENT_WIDTH, height, colors = theme.colors)
        guiGraphics.method_25294(x + 1, y + 1, x + CONTENT_WIDTH - 1, y + headerH, theme.colors.headerNavyLight)
        // Head and author line start at y + 4; cy then moves 12 down, a 1-px separator is drawn,
        // and cy moves 4 more, so body text starts at y + 20, the same as the CARD_PAD +
        // HEADER_HEIGHT + TEXT_GAP + 1 used by the hit tests.
        var cy = y + CARD_PAD
        val innerL = x + CARD_PAD
        class_7532.method_52722(guiGraphics, PlayerHeads.skinFor(p.authorUuid, p.authorName, p.skinUrl), innerL, cy, HEAD_SIZE)
        val authorX = innerL + HEAD_SIZE + 4
        guiGraphics.method_51433(field_22793, p.authorName, authorX, cy + 2, NAME_COLOR, false)
        val timeText = relativeTime(p.timestamp)
        // The timestamp is right-aligned to the card's inner right edge by subtracting its
        // measured width.
        guiGraphics.method_51433(field_22793, timeText, x + CONTENT_WIDTH - CARD_PAD - field_22793.method_1727(timeText), cy + 2, MUTED_COLOR, false)
        cy += HEADER_HEIGHT
        guiGraphics.method_25294(innerL, cy, x + CONTENT_WIDTH - CARD_PAD, cy + 1, 0x22000000)
        cy += CARD_PAD

        if (p.text.isNotBlank()) {
            val lines = wrappedLines(p.text)
            for (line in lines) {
                guiGraphics.method_51430(field_22793, line, innerL, cy, CONTENT_TEXT, false)
                cy += field_22793.field_2000
            }
            cy += TEXT_GAP
        }

        // attachment (pokemon) gets drawn after the text
        p.attachment?.let {
            // 165 - 8 = 157 px wide, equal to ATTACHMENT_WIDTH; the height is the fixed 44
            // returned by attachmentHeight.
            val attachmentWidth = CONTENT_WIDTH - CARD_PAD * 2
            val attachmentHeight = attachmentHeight(it)
            guiGraphics.method_25294(innerL, cy, innerL + attachmentWidth, cy + attachmentHeight, ATTACHMENT_BG_COLOR)
            guiGraphics.method_25294(innerL, cy, innerL + attachmentWidth, cy + 1, BUTTON_BORDER_COLOR)
            guiGraphics.method_25294(innerL, cy + attachmentHeight - 1, innerL + attachmentWidth, cy + attachmentHeight, BUTTON_BORDER_COLOR)
            guiGraphics.method_25294(innerL, cy + 1, innerL + 1, cy + attachmentHeight, BUTTON_BORDER_COLOR)
            guiGraphics.method_25294(innerL + attachmentWidth - 1, cy, innerL + attachmentWidth, cy + attachmentHeight, BUTTON_BORDER_COLOR)
            renderAttachment(guiGraphics, p, it, innerL, cy)
            cy += attachmentHeight + TEXT_GAP
        }

        // photo
        p.photo?.let { photo ->
            val (dw, dh) = photoDisplaySize(photo.width, photo.height)
            // Centers the photo in the 157-px inner width; for example, dw = 80 gives photoX =
            // innerL + (157 - 80) / 2 = innerL + 38.
            val photoX = innerL + (CONTENT_WIDTH - CARD_PAD * 2 - dw) / 2
            guiGraphics.method_25294(photoX - 1, cy - 1, photoX + dw + 1, cy + dh + 1, BUTTON_BORDER_COLOR)
            val tex = SocialPhotoClient.texture(photo.id)
            if (tex != null) {
                // The source size comes from SocialPhotoClient.dimensions when known, otherwise
                // from the post's declared size, and the whole texture is scaled into dw by dh.
                val size = SocialPhotoClient.dimensions(photo.id) ?: (photo.width to photo.height)
                guiGraphics.method_25293(tex, photoX, cy, dw, dh, 0f, 0f, size.first, size.second, size.first, size.second)
            } else {
                // Until the texture exists, a gray fill with a centered 60×14 label stands in; the
                // label reads photo_loading once a request is made and photo_load before, trimmed
                // to 54 px. The click test covers the whole photo rectangle, not only this label.
                guiGraphics.method_25294(photoX, cy, photoX + dw, cy + dh, 0xFFE0E0E0.toInt())
                val label = lang(if (SocialPhotoClient.isRequested(photo.id)) "photo_loading" else "photo_load")
                val btnW = 60; val btnH = 14
                val btnX = photoX + (dw - btnW) / 2
                val btnY = cy + (dh - btnH) / 2
                guiGraphics.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, BUTTON_BORDER_COLOR)
                guiGraphics.method_25294(btnX + 1, btnY + 1, btnX + btnW - 1, btnY + btnH - 1, SECTION_CONTENT_BG)
                val trimmed = field_22793.method_27523(label, btnW - 6)
                guiGraphics.method_51433(field_22793, trimmed, btnX + (btnW - field_22793.method_1727(trimmed)) / 2, btnY + 3, CONTENT_TEXT, false)
            }
            cy += dh + TEXT_GAP
        }

        // poll (present when the post has a poll)
        p.poll?.let { poll ->
            val pollHeight = measurePoll(poll)
            renderPoll(guiGraphics, p, poll, innerL, cy, mouseX, mouseY)
            cy += pollHeight + TEXT_GAP
        }

        // footer row: like + like count on the left, delete or report on the right
        val footerY = y + height - CARD_PAD - FOOTER_HEIGHT
        guiGraphics.method_25294(innerL, footerY - 3 - 1, x + CONTENT_WIDTH - CARD_PAD, footerY - 3, 0x22000000)

        val liked = p.likedByMe
        val hovered = isInLikeButton(mouseX, mouseY, x, y, height)
        // A liked post keeps LIKED_COLOR even when hovered; hover only recolors an unliked heart.
        val iconColor = when {
            liked -> LIKED_COLOR
            hovered -> ACCENT_COLOR
            else -> CONTENT_DIM
        }
        SocialUi.drawIcon(guiGraphics, SocialUi.Icon.HEART, innerL + 1, footerY + 3, iconColor)
        guiGraphics.method_51433(field_22793, p.likeCount.toString(), innerL + 12, footerY + 3, iconColor, false)

        // The same canDeletePost check decides between trash and flag in the click handler and the
        // tooltip, so only one of the two is ever active for the post.
        if (canDeletePost(p)) {
            val del = lang("delete")
            val delHovered = isInDeletePostButton(mouseX, mouseY, x, y, height)
            // The delete text is right-aligned and the trash icon sits 10 px to its left; the hit
            // box in isInDeletePostButton is the text width plus 12, covering both.
            val delX = x + CONTENT_WIDTH - CARD_PAD - field_22793.method_1727(del)
            SocialUi.drawIcon(guiGraphics, SocialUi.Icon.TRASH, delX - 10, footerY + 1, if (delHovered) DANGER_COLOR else CONTENT_DIM)
            guiGraphics.method_51433(field_22793, del, delX, footerY + 3, if (delHovered) DANGER_COLOR else CONTENT_DIM, false)
        } else {
            val rpHovered = isInReportPostButton(mouseX, mouseY, x, y, height)
            // The flag is drawn 12 px in from the inner right edge; isInReportPostButton uses a
            // 14-px-wide box that reaches 1 px above and below the footer.
            val fx = x + CONTENT_WIDTH - CARD_PAD - 12
            val fy = footerY + 2
            SocialUi.drawIcon(guiGraphics, SocialUi.Icon.FLAG, fx, fy, if (rpHovered) DANGER_COLOR else CONTENT_DIM)
        }
    }

    /**
     * Row layout: a 14-px top bar with head, name and right-aligned time, then the text from y +
     * 17 wrapped at 157 px, the same width measureComment uses, so the given height fits the text.
     */
    private fun renderCommentRow(guiGraphics: class_332, c: SocialCommentView, x: Int, y: Int, mouseX: Int, mouseY: Int, height: Int) {
        val width = CONTENT_WIDTH
        val hovered = mouseX in x until x + width && mouseY in y until y + height
        SocialUi.surface(guiGraphics, x, y, width, height, hovered, theme.colors)
        val topBarH = 14
        guiGraphics.method_25294(x + 1, y + 1, x + width - 1, y + topBarH, theme.colors.headerNavyLight)
        val innerL = x + TEXT_GAP
        val topY = y + TEXT_GAP
        class_7532.method_52722(guiGraphics, PlayerHeads.skinFor(c.authorUuid, c.authorName, c.skinUrl), innerL, topY, HEAD_SIZE)
        guiGraphics.method_51433(field_22793, c.authorName, innerL + HEAD_SIZE + TEXT_GAP, y + TEXT_GAP, NAME_COLOR, false)
        val ts = relativeTime(c.timestamp)
        guiGraphics.method_51433(field_22793, ts, x + width - CARD_PAD - field_22793.method_1727(ts), y + TEXT_GAP, MUTED_COLOR, false)
        var cy = y + topBarH + TEXT_GAP
        val lines = field_22793.method_1728(formatPostText(c.text), width - CARD_PAD * 2)
        for (line in lines) {
            guiGraphics.method_51430(field_22793, line, x + CARD_PAD, cy, CONTENT_TEXT, false)
            cy += field_22793.field_2000
        }
        // Trash or flag sits at 12 px from the right and 11 px from the bottom; the delete and
        // report hit boxes both span 15 to 2 px from the right and the last 14 px of the row.
        if (canDeleteComment(c)) {
            val trashHovered = isInDeleteComment(mouseX, mouseY, x, y, height)
            SocialUi.drawIcon(guiGraphics, SocialUi.Icon.TRASH, x + width - 12, y + height - 11, if (trashHovered) DANGER_COLOR else CONTENT_DIM)
        } else {
            val flagHovered = isInReportComment(mouseX, mouseY, x, y, height)
            SocialUi.drawIcon(guiGraphics, SocialUi.Icon.FLAG, x + width - 12, y + height - 11, if (flagHovered) DANGER_COLOR else CONTENT_DIM)
        }
    }

    /**
     * 20 + 165 + 2 = 187 px from the GUI left; with a 4-px width the track ends at 191, which is
     * SCREEN_RIGHT.
     */
    private fun scrollbarX(): Int = screenX + CONTENT_X + CONTENT_WIDTH + SCROLLBAR_GAP
    /**
     * Returns false whenever there is nothing to scroll, so clicks there fall through to later
     * checks; both ranges include their end points.
     */
    private fun isInScrollbar(mouseX: Int, mouseY: Int): Boolean {
        if (maxScroll <= 0) return false
        val sx = scrollbarX()
        return mouseX in sx..(sx + SCROLLBAR_WIDTH) && mouseY in (screenY + LIST_START_Y)..(screenY + LIST_END_Y)
    }

    private fun renderScrollbar(guiGraphics: class_332) {
        if (maxScroll <= 0) return
        val sx = scrollbarX()
        val trackY = screenY + LIST_START_Y
        val trackH = LIST_END_Y - LIST_START_Y
        guiGraphics.method_25294(sx, trackY, sx + SCROLLBAR_WIDTH, trackY + trackH, 0x20FFFFFF)
        // Thumb height is proportional to the visible share of content, at least 10 px. Example:
        // trackH 133 and maxScroll 67 give 133*133/200 = 88, and at scrollY 67 the thumb sits 45
        // px down.
        val thumbH = (trackH * trackH / (trackH + maxScroll)).coerceAtLeast(10)
        val thumbY = trackY + ((trackH - thumbH) * scrollY / maxScroll)
        guiGraphics.method_25294(sx, thumbY, sx + SCROLLBAR_WIDTH, thumbY + thumbH, if (draggingScrollbar) 0x90FFFFFF.toInt() else 0x60FFFFFF)
    }

    /**
     * Only the left button is handled here. Checks run in a fixed order (popup, back, scrollbar,
     * send, then items in the list window) and the first match returns true, so an earlier hit box
     * shadows any later one at the same spot.
     */
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (button != 0) return super.method_25402(mouseX, mouseY, button)
        val mxi = mouseX.toInt()
        val myi = mouseY.toInt()

        // While the popup is open it swallows every left click: the close mark or any point
        // outside the popup closes it, and a click inside does nothing.
        pokemonPopup?.let { popup ->
            val px = popupX()
            val py = popupY()
            val pw = POPUP_WIDTH
            val ph = popupHeight(popup)
            if (isInPopupClose(mxi, myi) || !(mxi in px..(px + pw) && myi in py..(py + ph))) {
                playClickSound()
                pokemonPopup = null
            }
            return true
        }

        if (isInBack(mxi, myi)) {
            playClickSound()
            field_22787?.method_1507(SocialScreen(color, smartphoneStack))
            return true
        }

        // Pressing the thumb starts a drag; pressing elsewhere on the track jumps there. Example:
        // 100 px below the track top with maxScroll 67 gives 100/133 * 67 = 50.
        if (isInScrollbar(mxi, myi)) {
            val trackY = screenY + LIST_START_Y
            val trackH = LIST_END_Y - LIST_START_Y
            val thumbH = (trackH * trackH / (trackH + maxScroll)).coerceAtLeast(10)
            val thumbY = trackY + ((trackH - thumbH) * scrollY / maxScroll)
            if (myi in thumbY..(thumbY + thumbH)) {
                draggingScrollbar = true
                dragStartMouseY = myi
                dragStartScrollY = scrollY
            } else {
                val ratio = (myi - trackY).toFloat() / trackH
                scrollY = (ratio * maxScroll).toInt().coerceIn(0, maxScroll)
            }
            return true
        }

        if (isInSend(mxi, myi)) {
            trySendComment()
            return true
        }

        // List content only takes clicks inside the visible list window.
        if (myi !in (screenY + LIST_START_Y) until (screenY + LIST_END_Y)) return super.method_25402(mouseX, mouseY, button)
        // The card position uses the same scroll offset as render, and the card height is measured
        // again so the footer hit boxes line up with what was drawn.
        val cardY = screenY + LIST_START_Y - scrollY
        val cardHeight = measureCard(post)
        // author click -> DM
        run {
            // The author hit box spans the head, 4 px and the name width from the card's inner
            // left, 12 px tall from y + 4. Clicking one's own name is consumed without opening
            // anything; with no local player the DM screen opens.
            val authorX = screenX + CONTENT_X + CARD_PAD
            val authorY = cardY + CARD_PAD
            val nameW = HEAD_SIZE + 4 + field_22793.method_1727(post.authorName)
            if (mxi in authorX..(authorX + nameW) && myi in authorY..(authorY + HEADER_HEIGHT)) {
                val me = class_310.method_1551().field_1724
                if (me == null || post.authorUuid != me.method_5667()) {
                    playClickSound()
                    field_22787?.method_1507(DmThreadScreen(color, smartphoneStack, post.authorUuid, post.authorName))
                }
                return true
            }
        }
        // Tested before the like and poll checks; it only matches when the attachment shows its
        // info button, and then opens the popup for that attachment.
        if (isInPokemonInfoButton(post, mxi, myi, screenX + CONTENT_X, cardY)) {
            playClickSound()
            pokemonPopup = post.attachment
            return true
        }
        if (isInLikeButton(mxi, myi, screenX + CONTENT_X, cardY, cardHeight)) {
            playClickSound()
            // The like is applied locally before the server answers: the flag flips and the count
            // moves by one, never below 0 (5 liked becomes 4 unliked). The feed cache is toggled
            // too, because render replaces the post with the feed's copy every frame.
            val newLiked = !post.likedByMe
            post = post.copy(
                likeCount = (post.likeCount + if (newLiked) 1 else -1).coerceAtLeast(0),
                likedByMe = newLiked
            )
            SocialFeedCache.toggleLikeLocally(post.id)
            LikePostPacket(post.id, newLiked).sendToServer()
            return true
        }
        // check poll option click
        val pollOptionClicked = findClickedPollOption(post, mxi, myi, screenX + CONTENT_X, cardY)
        if (pollOptionClicked != null) {
            playClickSound()
            VotePollPacket(post.id, pollOptionClicked).sendToServer()
            return true
        }
        // The delete packet is sent and the screen returns to the feed at once, without waiting
        // for any reply.
        if (canDeletePost(post) && isInDeletePostButton(mxi, myi, screenX + CONTENT_X, cardY, cardHeight)) {
            playClickSound()
            DeletePostPacket(post.id).sendToServer()
            field_22787?.method_1507(SocialScreen(color, smartphoneStack))
            return true
        }
        // Reports carry a fixed reason text, and the local player is shown the report_sent
        // message.
        if (!canDeletePost(post) && isInReportPostButton(mxi, myi, screenX + CONTENT_X, cardY, cardHeight)) {
            playClickSound()
            ReportContentPacket(
                ReportTargetType.POST, post.id, "Inappropriate content"
            ).sendToServer()
            class_310.method_1551().field_1724?.method_7353(
                class_2561.method_43471("message.nbp.social.report_sent"), false
            )
            return true
        }

        // hashtag click -> filter by tag
        val hashtag = findClickedHashtag(post.text, mxi, myi, screenX + CONTENT_X, cardY)
        if (hashtag != null) {
            playClickSound()
            SocialFeedCache.hashtag = hashtag
            field_22787?.method_1507(SocialScreen(color, smartphoneStack))
            return true
        }

        // photo click -> request texture
        post.photo?.let { photo ->
            val photoTop = cardY + CARD_PAD + HEADER_HEIGHT + TEXT_GAP + 1 +
                (if (post.text.isNotBlank()) wrappedLines(post.text).size * field_22793.field_2000 + TEXT_GAP else 0)
            val attachmentExtra = post.attachment?.let { attachmentHeight(it) + TEXT_GAP } ?: 0
            val photoTopAbs = photoTop + attachmentExtra
            val (dw, dh) = photoDisplaySize(photo.width, photo.height)
            val photoX = screenX + CONTENT_X + CARD_PAD + (CONTENT_WIDTH - CARD_PAD * 2 - dw) / 2
            if (mxi in photoX..(photoX + dw) && myi in photoTopAbs..(photoTopAbs + dh)
                && SocialPhotoClient.texture(photo.id) == null) {
                playClickSound()
                SocialPhotoClient.request(photo.id)
                return true
            }
        }

        val comments = SocialCommentCache.commentsFor(post.id)
        // Comments start below the card, the 6-px gap and the 16-px heading, as in render.
        var y = cardY + cardHeight + 6 + 16
        for (c in comments) {
            val h = measureComment(c)
            // author click -> DM
            val authorX = screenX + CONTENT_X + TEXT_GAP
            val nameW = HEAD_SIZE + 4 + field_22793.method_1727(c.authorName)
            // The comment author hit box starts 3 px in and is 14 px tall from the row top; as
            // with the post author, one's own name is consumed without opening a DM.
            if (mxi in authorX..(authorX + nameW) && myi in y..(y + HEADER_HEIGHT + 2)) {
                val me = class_310.method_1551().field_1724
                if (me == null || c.authorUuid != me.method_5667()) {
                    playClickSound()
                    field_22787?.method_1507(DmThreadScreen(color, smartphoneStack, c.authorUuid, c.authorName))
                }
                return true
            }
            // Only the packet is sent; the comment stays in the list until SocialCommentCache
            // changes.
            if (canDeleteComment(c) && isInDeleteComment(mxi, myi, screenX + CONTENT_X, y, h)) {
                playClickSound()
                DeleteCommentPacket(post.id, c.id).sendToServer()
                return true
            }
            if (!canDeleteComment(c) && isInReportComment(mxi, myi, screenX + CONTENT_X, y, h)) {
                playClickSound()
                ReportContentPacket(
                    ReportTargetType.COMMENT, c.id, "Inappropriate content"
                ).sendToServer()
                class_310.method_1551().field_1724?.method_7353(
                    class_2561.method_43471("message.nbp.social.report_sent"), false
                )
                return true
            }
            y += h + COMMENT_GAP
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Any release ends a drag, whichever button it was.
        draggingScrollbar = false
        return super.method_25406(mouseX, mouseY, button)
    }

    /**
     * Moves scroll by the mouse distance scaled from free track length to scroll range. Example:
     * trackLen 133, maxScroll 67, thumb 88, so trackMax 45; dragging 9 px gives 9/45 * 67 = 13.4,
     * that is 13.
     */
    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        if (draggingScrollbar && maxScroll > 0) {
            val trackLen = LIST_END_Y - LIST_START_Y
            val thumb = (trackLen * trackLen / (trackLen + maxScroll)).coerceAtLeast(10)
            val trackMax = (trackLen - thumb).coerceAtLeast(1)
            val dy = mouseY.toInt() - dragStartMouseY
            val deltaP = (dy.toFloat() / trackMax) * maxScroll
            scrollY = (dragStartScrollY + deltaP.toInt()).coerceIn(0, maxScroll)
            return true
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY)
    }

    /**
     * Escape first closes the popup and only then returns to the feed. Enter or keypad Enter sends
     * only when input.method_25370() is true and the text is not blank; other keys go to the
     * default handling.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (pokemonPopup != null) { pokemonPopup = null; return true }
            field_22787?.method_1507(SocialScreen(color, smartphoneStack))
            return true
        }
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) &&
            input.method_25370() && input.method_1882().isNotBlank()) {
            trySendComment()
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    /**
     * Each unit of wheel movement scrolls 14 px; positive vertical amounts lower scrollY, so the
     * content moves back toward the top. With nothing to scroll the event passes on.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        if (maxScroll > 0) {
            scrollY = (scrollY - (verticalAmount * 14).toInt()).coerceIn(0, maxScroll)
            return true
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    /**
     * The text is trimmed first; blank input sends nothing and plays no sound. The input is
     * cleared right after sending, and the comment appears only once the cache updates.
     */
    private fun trySendComment() {
        val msg = input.method_1882().trim()
        if (msg.isEmpty()) return
        playClickSound()
        AddCommentPacket(post.id, msg).sendToServer()
        input.method_1852("")
    }

    /**
     * Base height is 4 + 12 + 4 = 20 and the footer part adds 12 + 8 = 20, so a post with nothing
     * else is 40 px; each present section adds its height plus the 3-px TEXT_GAP. Example: two
     * text lines of height L and a square photo give 40 + (2L + 3) + (80 + 3).
     */
    private fun measureCard(p: SocialPostView): Int {
        var h = CARD_PAD + HEADER_HEIGHT + CARD_PAD
        if (p.text.isNotBlank()) h += wrappedLines(p.text).size * field_22793.field_2000 + TEXT_GAP
        p.attachment?.let { h += attachmentHeight(it) + TEXT_GAP }
        p.photo?.let { val (_, dh) = photoDisplaySize(it.width, it.height); h += dh + TEXT_GAP }
        p.poll?.let { h += measurePoll(it) + TEXT_GAP }
        h += FOOTER_HEIGHT + CARD_PAD * 2
        return h
    }

    /**
     * Returns 6 + question lines * L + 4 + options * 17 + 10, where 17 is a 14-px option plus a
     * 3-px gap. Example: one question line and 3 options give 6 + (L + 4) + 51 + 10.
     */
    private fun measurePoll(poll: SocialPollView): Int {
        val qLines = field_22793.method_1728(class_2561.method_43470(poll.question), CONTENT_WIDTH - CARD_PAD * 2 - 8).size
        val qH = qLines * field_22793.field_2000 + 4
        val optionsH = poll.options.size * 17
        val footH = 10
        return 6 + qH + optionsH + footH
    }

    /**
     * Inside the frame the question starts 4 px down, then there is a 4-px gap, then 14-px options
     * 3 px apart, then the vote total; findClickedPollOption repeats this layout.
     */
    private fun renderPoll(
        guiGraphics: class_332, p: SocialPostView, poll: SocialPollView,
        innerL: Int, cy: Int, mouseX: Int, mouseY: Int,
    ) {
        val pollWidth = CONTENT_WIDTH - CARD_PAD * 2
        val pollHeight = measurePoll(poll)
        guiGraphics.method_25294(innerL, cy, innerL + pollWidth, cy + pollHeight, SECTION_CONTENT_BG)
        guiGraphics.method_25294(innerL, cy, innerL + pollWidth, cy + 1, BUTTON_BORDER_COLOR)
        guiGraphics.method_25294(innerL, cy + pollHeight - 1, innerL + pollWidth, cy + pollHeight, BUTTON_BORDER_COLOR)
        guiGraphics.method_25294(innerL, cy + 1, innerL + 1, cy + pollHeight, BUTTON_BORDER_COLOR)
        guiGraphics.method_25294(innerL + pollWidth - 1, cy, innerL + pollWidth, cy + pollHeight, BUTTON_BORDER_COLOR)
        var py = cy + CARD_PAD

        val qLines = field_22793.method_1728(class_2561.method_43470(poll.question), pollWidth - 8)
        for (line in qLines) {
            guiGraphics.method_51430(field_22793, line, innerL + CARD_PAD, py, CONTENT_TEXT, false)
            py += field_22793.field_2000
        }
        py += 4

        // Once the user has any vote, every option switches from a hoverable button to a result
        // bar with a percentage.
        val alreadyVoted = poll.userVotedOption != null
        val total = poll.totalVotes

        for ((idx, optText) in poll.options.withIndex()) {
            val optX = innerL + CARD_PAD
            val optY = py
            val optW = pollWidth - CARD_PAD * 2
            val optH = 14
            val isMyVote = poll.userVotedOption == idx
            // A vote count missing for an index counts as 0, and a total of 0 gives 0% instead of
            // dividing by zero.
            val count = if (idx < poll.voteCounts.size) poll.voteCounts[idx] else 0
            val pct = if (total > 0) count.toFloat() / total else 0f
            val pctText = "${(pct * 100).toInt()}%"

            val hovered = mouseX in optX..(optX + optW) && mouseY in optY..(optY + optH)
            if (!alreadyVoted) {
                val optBg = if (hovered) theme.colors.primaryHover else SECTION_CONTENT_BG
                guiGraphics.method_25294(optX, optY, optX + optW, optY + optH, optBg)
                guiGraphics.method_25294(optX, optY, optX + optW, optY + 1, BUTTON_BORDER_COLOR)
                guiGraphics.method_25294(optX, optY + optH - 1, optX + optW, optY + optH, BUTTON_BORDER_COLOR)
                guiGraphics.method_25294(optX, optY, optX + 1, optY + optH, BUTTON_BORDER_COLOR)
                guiGraphics.method_25294(optX + optW - 1, optY, optX + optW, optY + optH, BUTTON_BORDER_COLOR)
                val marker = "○ $optText"
                val trimmed = field_22793.method_27523(marker, optW - 8)
                guiGraphics.method_51433(field_22793, trimmed, optX + CARD_PAD, optY + 3, if (hovered) NAME_COLOR else CONTENT_TEXT, false)
            } else {
                guiGraphics.method_25294(optX, optY, optX + optW, optY + optH, SECTION_CONTENT_BG)
                // Bar width scales with the share; option width is 157 - 8 = 149, so 3 of 4 votes
                // give (149 - 2) * 0.75 = 110 px.
                val barW = ((optW - 2) * pct).toInt()
                if (barW > 0) {
                    val barColor = if (isMyVote) theme.colors.primary else 0x33FFFFFF
                    guiGraphics.method_25294(optX + 1, optY + 1, optX + 1 + barW, optY + optH - 1, barColor)
                }
                val strokeColor = if (isMyVote) theme.colors.gold else BUTTON_BORDER_COLOR
                guiGraphics.method_25294(optX, optY, optX + optW, optY + 1, strokeColor)
                guiGraphics.method_25294(optX, optY + optH - 1, optX + optW, optY + optH, strokeColor)
                guiGraphics.method_25294(optX, optY, optX + 1, optY + optH, strokeColor)
                guiGraphics.method_25294(optX + optW - 1, optY, optX + optW, optY + optH, strokeColor)

                val marker = if (isMyVote) "● " else "○ "
                val labelText = "$marker$optText"
                val pctLabel = "$pctText ($count)"
                val pctW = field_22793.method_1727(pctLabel)
                // The label is trimmed to leave room for the right-aligned percent text plus 12
                // px, so the two do not overlap.
                val labelMaxW = optW - pctW - 12
                val labelTrimmed = field_22793.method_27523(labelText, labelMaxW)
                guiGraphics.method_51433(field_22793, labelTrimmed, optX + 4, optY + 3, if (isMyVote) NAME_COLOR else CONTENT_TEXT, false)
                guiGraphics.method_51433(field_22793, pctLabel, optX + optW - pctW - 4, optY + 3, if (isMyVote) theme.colors.gold else CONTENT_DIM, false)
            }
            py += optH + 3
        }

        // total votes footer
        val totalLabel = "${poll.totalVotes} ${lang("poll_votes")}"
        guiGraphics.method_51433(field_22793, totalLabel, innerL + CARD_PAD, py + 1, CONTENT_DIM, false)
    }

    /**
     * Mirrors renderPoll's layout: the card's 20-px header block, text, attachment and photo
     * blocks, then 4 px of poll padding, the question lines and a 4-px gap. Options are 14 px
     * tall, 17 px apart, starting 8 px in from the card's left; the first one under the mouse
     * wins.
     */
    private fun findClickedPollOption(p: SocialPostView, mxi: Int, myi: Int, cardX: Int, cardY: Int): Int? {
        val poll = p.poll ?: return null
        val pollWidth = CONTENT_WIDTH - CARD_PAD * 2
        var py = cardY + CARD_PAD + HEADER_HEIGHT + TEXT_GAP + 1
        if (p.text.isNotBlank()) py += wrappedLines(p.text).size * field_22793.field_2000 + TEXT_GAP
        p.attachment?.let { py += attachmentHeight(it) + TEXT_GAP }
        p.photo?.let { val (_, dh) = photoDisplaySize(it.width, it.height); py += dh + TEXT_GAP }
        val qLines = field_22793.method_1728(class_2561.method_43470(poll.question), pollWidth - 8)
        py += qLines.size * field_22793.field_2000 + 4 + 4
        val optX = cardX + CARD_PAD + CARD_PAD
        val optW = pollWidth - CARD_PAD * 2
        val optH = 14
        for (idx in poll.options.indices) {
            val optY = py + idx * (optH + 3)
            if (mxi in optX..(optX + optW) && myi in optY..(optY + optH)) return idx
        }
        return null
    }

    /**
     * Text without @ or # is returned unstyled. Otherwise each @ or # at the start or after
     * whitespace, followed by 1 to 24 letters, digits or underscores and a word boundary, is
     * colored: "hi #pika!" gives plain "hi ", a gold "#pika" and a plain "!". A tag of 25 such
     * characters has no boundary within 24, so it stays plain.
     */
    private fun formatPostText(text: String): class_2561 {
        if (!text.contains('@') && !text.contains('#')) {
            return class_2561.method_43470(text)
        }
        val result = class_5250.method_43477(class_8828.field_46625)
        val pattern = Regex("""(?<=^|\s)([@#])([a-zA-Z0-9_]{1,24})\b""")
        var lastIdx = 0
        for (match in pattern.findAll(text)) {
            val start = match.range.first
            if (start > lastIdx) {
                result.method_10852(class_2561.method_43470(text.substring(lastIdx, start)))
            }
            val prefix = match.groupValues[1]
            val nameColor = if (prefix == "@") ACCENT_COLOR else theme.colors.gold
            result.method_10852(class_2561.method_43470(match.value).method_27694 { it.method_36139(nameColor).method_10982(true) })
            lastIdx = match.range.last + 1
        }
        if (lastIdx < text.length) {
            result.method_10852(class_2561.method_43470(text.substring(lastIdx)))
        }
        return result
    }

    /**
     * Finds the wrapped text line under the mouse, then returns the first tag from
     * SocialTagHelper.extractHashtags whose "#tag" appears in that line, ignoring case. Any tag on
     * the clicked line can match, not only the one under the cursor.
     */
    private fun findClickedHashtag(text: String, mxi: Int, myi: Int, cardX: Int, cardY: Int): String? {
        if (!text.contains('#')) return null
        val textX = cardX + CARD_PAD
        val textY = cardY + CARD_PAD + HEADER_HEIGHT + TEXT_GAP + 1
        val lines = wrappedLines(text)
        val hashtags = SocialTagHelper.extractHashtags(text)
        if (hashtags.isEmpty()) return null
        var curY = textY
        for (line in lines) {
            if (myi in curY..(curY + field_22793.field_2000) && mxi in textX..(textX + CONTENT_WIDTH)) {
                // Rebuilds the plain text of a wrapped line by appending each code point passed to
                // the visitor as a Char.
                val lineText = buildString { line.accept { _, _, cp -> append(cp.toChar()); true } }
                for (tag in hashtags) {
                    if (lineText.contains("#$tag", ignoreCase = true)) return tag
                }
            }
            curY += field_22793.field_2000
        }
        return null
    }

    /**
     * Height is a 14-px top bar, a 3-px gap, the wrapped lines and 8 px below; two lines of height
     * L give 25 + 2L.
     */
    private fun measureComment(c: SocialCommentView): Int {
        val lines = field_22793.method_1728(formatPostText(c.text), CONTENT_WIDTH - CARD_PAD * 2)
        return 14 + TEXT_GAP + lines.size * field_22793.field_2000 + 8
    }

    /**
     * Wraps post text at 157 px after styling, so the line counts used for heights and hit tests
     * match what renderCard draws.
     */
    private fun wrappedLines(text: String) = field_22793.method_1728(formatPostText(text), CONTENT_WIDTH - CARD_PAD * 2)

    private fun isInBack(mouseX: Int, mouseY: Int): Boolean = mouseX in (screenX + BACK_X)..(screenX + BACK_X + 30) &&
        mouseY in (screenY + BACK_Y - 2)..(screenY + BACK_Y + 10)

    private fun isInSend(mouseX: Int, mouseY: Int): Boolean = mouseX in (screenX + SEND_BUTTON_X)..(screenX + SEND_BUTTON_X + SEND_BUTTON_SIZE) &&
        mouseY in (screenY + SEND_BUTTON_Y)..(screenY + SEND_BUTTON_Y + SEND_BUTTON_SIZE)

    /**
     * The like hit box is 28 px wide from the card's inner left, covering the heart and the count,
     * and spans footerY + 1 to the bottom of the footer.
     */
    private fun isInLikeButton(mouseX: Int, mouseY: Int, cardX: Int, cardY: Int, cardHeight: Int): Boolean {
        val footerY = cardY + cardHeight - CARD_PAD - FOOTER_HEIGHT
        return mouseX in (cardX + CARD_PAD)..(cardX + CARD_PAD + 28) &&
            mouseY in (footerY + 1)..(footerY + FOOTER_HEIGHT)
    }

    private fun isInDeletePostButton(mouseX: Int, mouseY: Int, cardX: Int, cardY: Int, cardHeight: Int): Boolean {
        val footerY = cardY + cardHeight - CARD_PAD - FOOTER_HEIGHT
        val del = lang("delete")
        val delW = field_22793.method_1727(del) + 12
        return mouseX in (cardX + CONTENT_WIDTH - CARD_PAD - delW)..(cardX + CONTENT_WIDTH - CARD_PAD) &&
            mouseY in (footerY + 1)..(footerY + FOOTER_HEIGHT)
    }

    private fun isInReportPostButton(mouseX: Int, mouseY: Int, cardX: Int, cardY: Int, cardHeight: Int): Boolean {
        val footerY = cardY + cardHeight - CARD_PAD - FOOTER_HEIGHT
        val fx = cardX + CONTENT_WIDTH - CARD_PAD - 14
        return mouseX in fx..(cardX + CONTENT_WIDTH - CARD_PAD) &&
            mouseY in (footerY - 1)..(footerY + FOOTER_HEIGHT + 1)
    }

    /**
     * This box and the one in isInReportComment are identical; the caller chooses between them
     * with canDeleteComment.
     */
    private fun isInDeleteComment(mouseX: Int, mouseY: Int, commentX: Int, commentY: Int, commentHeight: Int): Boolean {
        val width = CONTENT_WIDTH
        return mouseX in (commentX + width - 15)..(commentX + width - 2) &&
            mouseY in (commentY + commentHeight - 14)..(commentY + commentHeight)
    }

    private fun isInReportComment(mouseX: Int, mouseY: Int, commentX: Int, commentY: Int, commentHeight: Int): Boolean {
        val width = CONTENT_WIDTH
        return mouseX in (commentX + width - 15)..(commentX + width - 2) &&
            mouseY in (commentY + commentHeight - 14)..(commentY + commentHeight)
    }

    /**
     * With no local player this returns false, so the report flag is shown. Otherwise the author
     * may delete, and so may anyone for whom method_5687(2) is true.
     */
    private fun canDeletePost(p: SocialPostView): Boolean {
        val me = class_310.method_1551().field_1724 ?: return false
        return p.authorUuid == me.method_5667() || me.method_5687(2)
    }

    /**
     * Like canDeletePost, but the author of the parent post may also delete any comment under it.
     */
    private fun canDeleteComment(c: SocialCommentView): Boolean {
        val me = class_310.method_1551().field_1724 ?: return false
        return c.authorUuid == me.method_5667() || post.authorUuid == me.method_5667() || me.method_5687(2)
    }

    /**
     * Fits the photo into 157 by 80 keeping its aspect ratio; the width limit applies when the
     * ratio is at least 157/80 = 1.9625. Examples: 320×160 has ratio 2, giving 157×78; 100×100
     * gives 80×80. A zero height gives an infinite ratio, so 157 wide and 1 high.
     */
    private fun photoDisplaySize(w: Int, h: Int): Pair<Int, Int> {
        val maxW = CONTENT_WIDTH - CARD_PAD * 2
        val maxH = 80
        val ratio = w.toFloat() / h
        return if (ratio >= maxW.toFloat() / maxH) {
            maxW to (maxW / ratio).toInt().coerceAtLeast(1)
        } else {
            (maxH * ratio).toInt().coerceAtLeast(1) to maxH
        }
    }

    /**
     * Negative differences from clocks ahead count as 0. Examples: 59 s gives now, 125 s gives 2m,
     * 7300 s gives 2h, 100000 s gives one_day_ago, and 200000 s formats days_ago with 2.
     */
    private fun relativeTime(timestamp: Long): String {
        val diff = (System.currentTimeMillis() - timestamp) / 1000
        val safe = diff.coerceAtLeast(0)
        return when {
            safe < 60 -> lang("now")
            safe < 3600 -> "${safe / 60}m"
            safe < 86400 -> "${safe / 3600}h"
            safe < 172800 -> lang("one_day_ago")
            else -> String.format(lang("days_ago"), safe / 86400)
        }
    }

    /**
     * Runs the same hit tests in the same order as the click handler and shows the first match
     * only, so tooltips always name the action a click would perform.
     */
    private fun renderHoveredTooltip(guiGraphics: class_332, mouseX: Int, mouseY: Int) {
        if (isInBack(mouseX, mouseY)) {
            guiGraphics.method_51438(field_22793, class_2561.method_43471("cobblemon_smartphone.tooltip.social_back_to_social"), mouseX, mouseY)
            return
        }
        if (isInSend(mouseX, mouseY)) {
            guiGraphics.method_51438(field_22793, class_2561.method_43471("cobblemon_smartphone.tooltip.social_send_comment"), mouseX, mouseY)
            return
        }
        val cardY = screenY + LIST_START_Y - scrollY
        val cardHeight = measureCard(post)
        if (canDeletePost(post)) {
            if (isInDeletePostButton(mouseX, mouseY, screenX + CONTENT_X, cardY, cardHeight)) {
                guiGraphics.method_51438(field_22793, class_2561.method_43471("cobblemon_smartphone.tooltip.social_delete"), mouseX, mouseY)
                return
            }
        } else {
            if (isInReportPostButton(mouseX, mouseY, screenX + CONTENT_X, cardY, cardHeight)) {
                guiGraphics.method_51438(field_22793, class_2561.method_43471("cobblemon_smartphone.tooltip.social_report"), mouseX, mouseY)
                return
            }
        }
        val comments = SocialCommentCache.commentsFor(post.id)
        var y = cardY + cardHeight + 6 + 16
        for (c in comments) {
            val h = measureComment(c)
            if (canDeleteComment(c)) {
                if (isInDeleteComment(mouseX, mouseY, screenX + CONTENT_X, y, h)) {
                    guiGraphics.method_51438(field_22793, class_2561.method_43471("cobblemon_smartphone.tooltip.social_delete"), mouseX, mouseY)
                    return
                }
            } else {
                if (isInReportComment(mouseX, mouseY, screenX + CONTENT_X, y, h)) {
                    guiGraphics.method_51438(field_22793, class_2561.method_43471("cobblemon_smartphone.tooltip.social_report"), mouseX, mouseY)
                    return
                }
            }
            y += h + COMMENT_GAP
        }
    }

    /**
     * Looks up a translation under the cobblemon_smartphone.social. prefix and returns it as a
     * plain string.
     */
    private fun lang(key: String): String = class_2561.method_43471("cobblemon_smartphone.social.$key").string

    /**
     * Plays CobblemonSounds.GUI_CLICK at 0.5 and 1.0 through the local player; with no player
     * nothing plays.
     */
    private fun playClickSound() {
        class_310.method_1551().field_1724?.method_5783(CobblemonSounds.GUI_CLICK, 0.5f, 1.0f)
    }

    /**
     * The renderable is built once from the attachment's species and aspects; when the species id
     * is unknown it stays null, so the lookup is tried again each frame and only the model is left
     * out.
     */
    private fun renderAttachment(guiGraphics: class_332, post: SocialPostView, attachment: PokemonAttachment, x: Int, y: Int) {
        val renderable = cachedRenderable ?: run {
            val species = PokemonSpecies.getByIdentifier(
                class_2960.method_60654(
                    attachment.species
                )
            )
            if (species != null) {
                val poke = RenderablePokemon(species, attachment.aspects)
                cachedRenderable = poke
                poke
            } else null
        }

        // ATTACHMENT_INNER_PAD - 2 = 3 and y + 2 put the model box at MODEL_BOX_X and MODEL_BOX_Y.
        val modelBoxX = x + ATTACHMENT_INNER_PAD - 2
        val modelBoxY = y + 2
        renderPokeballWatermark(guiGraphics, modelBoxX, modelBoxY)
        // While the popup is open the model is skipped. Otherwise it is clipped to the model box
        // inset by 1 px, moved to x + 25, y + 5, turned 30 degrees about Y and drawn at scale 18;
        // the matrix push and pop restore the transform for later drawing.
        renderable?.let {
            if (pokemonPopup == null) {
                guiGraphics.method_44379(
                    modelBoxX + 1,
                    modelBoxY + 1,
                    modelBoxX + MODEL_BOX_WIDTH - 1,
                    modelBoxY + MODEL_BOX_HEIGHT - 1
                )
                val matrices = guiGraphics.method_51448()
                matrices.method_22903()
                matrices.method_22904(
                    (x + MODEL_X).toDouble(),
                    (y + MODEL_Y).toDouble(),
                    0.0
                )
                val quaternion = Quaternionf().rotateY(Math.toRadians(30.0).toFloat())
                drawProfilePokemon(
                    it,
                    matrices,
                    quaternion,
                    PoseType.PROFILE,
                    posableState,
                    0.0f,
                    MODEL_SCALE
                )
                matrices.method_22909()
                guiGraphics.method_44380()
            }
        }

        // A star marks the attachment when its aspects contain shiny.
        if (attachment.aspects.contains(SHINY_ASPECT)) {
            guiGraphics.method_51433(field_22793, SHINY_ICON, modelBoxX + 2, modelBoxY + 2, SHINY_COLOR, false)
        }

        val speciesLabel = speciesName(attachment.species)
        val label = attachment.nickname?.let { "$it ($speciesLabel)" } ?: speciesLabel
        val infoX = x + ATTACHMENT_TEXT_X
        // Trimmed to 112 px of unscaled text, which at the 0.75 text scale is 84 px on screen,
        // equal to ATTACHMENT_TEXT_WIDTH.
        val trimmedLabel = field_22793.method_27523(label, 112)
        drawAttachmentText(guiGraphics, trimmedLabel, infoX.toFloat(), (y + 5).toFloat(), CONTENT_TEXT)
        drawAttachmentText(guiGraphics, "Lv. ${attachment.level}", infoX.toFloat(), (y + 15).toFloat(), CONTENT_DIM)
        renderAttachmentStatusIcons(guiGraphics, attachment, x, y)
        renderTrainingInfoButton(guiGraphics, attachment, x, y)
    }

    /**
     * Shown only when hasPokemonDetails is true; isInPokemonInfoButton applies the same check, so
     * a hidden button cannot be clicked.
     */
    private fun renderTrainingInfoButton(guiGraphics: class_332, attachment: PokemonAttachment, x: Int, y: Int) {
        if (!hasPokemonDetails(attachment)) return
        val bx = x + INFO_BUTTON_X
        val by = y + INFO_BUTTON_Y
        guiGraphics.method_25294(bx, by, bx + INFO_BUTTON_WIDTH, by + INFO_BUTTON_HEIGHT, BUTTON_BORDER_COLOR)
        guiGraphics.method_25294(bx + 1, by + 1, bx + INFO_BUTTON_WIDTH - 1, by + INFO_BUTTON_HEIGHT - 1, SECTION_CONTENT_BG)
        val label = lang("show_more")
        drawCenteredAttachmentText(guiGraphics, label, bx + INFO_BUTTON_WIDTH / 2f, (by + 2).toFloat(), CONTENT_TEXT)
    }

    /**
     * The frame advances every 280 ms and loops over 16 frames (4480 ms); each frame is a 109-px
     * slice of the 1744-px-tall sheet, drawn at 38 px inside the model box.
     */
    private fun renderPokeballWatermark(guiGraphics: class_332, x: Int, y: Int) {
        val frame = ((System.currentTimeMillis() / POKEBALL_FRAME_TIME_MS) % POKEBALL_FRAME_COUNT).toInt()
        val size = MODEL_BOX_WIDTH - 2
        RenderSystem.setShaderColor(
            POKEBALL_TINT_R,
            POKEBALL_TINT_G,
            POKEBALL_TINT_B,
            POKEBALL_TINT_ALPHA
        )
        guiGraphics.method_25293(
            theme.socialPokeballTexture,
            x + 1,
            y + 1,
            size,
            size,
            0f,
            (frame * POKEBALL_FRAME_SIZE).toFloat(),
            POKEBALL_FRAME_SIZE,
            POKEBALL_FRAME_SIZE,
            POKEBALL_TEXTURE_WIDTH,
            POKEBALL_TEXTURE_HEIGHT
        )
        // Resets the shader color so the tint does not carry into later drawing.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
    }

    /**
     * Draws text at 0.75 scale: pushes the matrix, moves to the target point, scales, draws at the
     * origin and pops, so coordinates passed in are in screen pixels.
     */
    private fun drawAttachmentText(guiGraphics: class_332, text: String, x: Float, y: Float, color: Int) {
        val matrices = guiGraphics.method_51448()
        matrices.method_22903()
        matrices.method_46416(x, y, 0f)
        matrices.method_22905(ATTACHMENT_TEXT_SCALE, ATTACHMENT_TEXT_SCALE, 1f)
        guiGraphics.method_51433(field_22793, text, 0, 0, color, false)
        matrices.method_22909()
    }

    /**
     * Centers by the scaled width; text 40 px wide unscaled is 30 px on screen, so it starts 15 px
     * left of centerX.
     */
    private fun drawCenteredAttachmentText(guiGraphics: class_332, text: String, centerX: Float, y: Float, color: Int) {
        val scaledW = field_22793.method_1727(text) * ATTACHMENT_TEXT_SCALE
        drawAttachmentText(guiGraphics, text, centerX - scaledW / 2f, y, color)
    }

    /**
     * Icons are placed right to left from x + 157 - 5 = x + 152, each moved left by its own width.
     * Only MALE and FEMALE, in any case, show an icon; other or null genders show none.
     */
    private fun renderAttachmentStatusIcons(guiGraphics: class_332, attachment: PokemonAttachment, x: Int, y: Int) {
        var iconX = x + ATTACHMENT_WIDTH - ATTACHMENT_INNER_PAD
        val gender = when (attachment.gender?.uppercase()) {
            "MALE" -> MALE_ICON to GENDER_MALE_COLOR
            "FEMALE" -> FEMALE_ICON to GENDER_FEMALE_COLOR
            else -> null
        }
        gender?.let { (icon, color) ->
            iconX -= field_22793.method_1727(icon)
            guiGraphics.method_51433(field_22793, icon, iconX, y + 4, color, false)
        }
    }

    /**
     * Always 44 px, whatever the attachment holds.
     */
    private fun attachmentHeight(attachment: PokemonAttachment): Int = ATTACHMENT_HEIGHT

    /**
     * True when any one item is present: six IVs, six EVs, an ability, a nature or at least one
     * type. Lists of another length do not count.
     */
    private fun hasPokemonDetails(attachment: PokemonAttachment): Boolean =
        attachment.ivs.size == 6 ||
            attachment.evs.size == 6 ||
            attachment.ability != null ||
            attachment.nature != null ||
            attachment.types.isNotEmpty()

    /**
     * The overlay covers the content column from SCREEN_TOP to 194. When six IVs, six EVs, ability
     * and nature are all present, the info area splits in two: nature goes in a right column on
     * the first row and left-column lines are trimmed narrower.
     */
    private fun renderPokemonPopup(guiGraphics: class_332, attachment: PokemonAttachment, mouseX: Int, mouseY: Int) {
        guiGraphics.method_25294(screenX + CONTENT_X, screenY + SCREEN_TOP, screenX + CONTENT_X + CONTENT_WIDTH, screenY + 194, POPUP_OVERLAY_COLOR)
        val px = popupX()
        val py = popupY()
        val popupHeight = popupHeight(attachment)
        SocialUi.surface(guiGraphics, px, py, POPUP_WIDTH, popupHeight, colors = theme.colors)
        guiGraphics.method_25294(px + 1, py + 1, px + POPUP_WIDTH - 1, py + POPUP_HEADER_HEIGHT, theme.colors.headerNavyLight)
        val title = lang("pokemon_details")
        guiGraphics.method_51433(field_22793, title, px + POPUP_PAD, py + 5, NAME_COLOR, false)
        val closeText = "×"
        val closeColor = if (isInPopupClose(mouseX, mouseY)) LIKED_COLOR else NAME_COLOR
        guiGraphics.method_51433(field_22793, closeText, px + POPUP_WIDTH - POPUP_PAD - field_22793.method_1727(closeText), py + 5, closeColor, false)
        val speciesLabel = speciesName(attachment.species)
        val label = attachment.nickname?.let { "$it ($speciesLabel)" } ?: speciesLabel
        drawAttachmentText(guiGraphics, label, (px + POPUP_PAD).toFloat(), (py + 21).toFloat(), CONTENT_TEXT)
        val ty = py + POPUP_INFO_START_Y
        val allBasicPresent = attachment.ivs.size == 6 && attachment.evs.size == 6 && attachment.ability != null && attachment.nature != null
        var infoY = ty
        if (attachment.types.isNotEmpty()) {
            // Each type is translated through cobblemon.type. plus its lowercase name and joined
            // with slashes.
            val typeText = attachment.types.joinToString("/") { class_2561.method_43471("cobblemon.type.${it.lowercase()}").string }
            val typeLine = "${lang("types")}: $typeText"
            val infoWidth = if (allBasicPresent) POPUP_LEFT_INFO_WIDTH else POPUP_FULL_INFO_WIDTH
            // Widths are divided by the 0.75 scale because trimming measures unscaled text: 68
            // becomes 90 and 137 becomes 182.
            val trimmedType = field_22793.method_27523(typeLine, (infoWidth / ATTACHMENT_TEXT_SCALE).toInt())
            drawAttachmentText(guiGraphics, trimmedType, (px + POPUP_PAD).toFloat(), infoY.toFloat(), CONTENT_TEXT)
            infoY += POPUP_INFO_LINE_HEIGHT
        }
        attachment.ability?.let { ability ->
            val abilityLine = "${lang("ability")}: ${class_2561.method_43471(ability).string}"
            val infoWidth = if (allBasicPresent) POPUP_LEFT_INFO_WIDTH else POPUP_FULL_INFO_WIDTH
            val trimmedAbility = field_22793.method_27523(abilityLine, (infoWidth / ATTACHMENT_TEXT_SCALE).toInt())
            drawAttachmentText(guiGraphics, trimmedAbility, (px + POPUP_PAD).toFloat(), infoY.toFloat(), CONTENT_TEXT)
            infoY += POPUP_INFO_LINE_HEIGHT
        }
        attachment.nature?.let { natureKey ->
            val natureLine = "${lang("nature")}: ${class_2561.method_43471(natureKey).string}"
            // In the two-column layout nature shares the first row, at ty, with the first
            // left-column line; otherwise it takes the next left row.
            if (allBasicPresent) {
                val trimmed = field_22793.method_27523(natureLine, (POPUP_RIGHT_INFO_WIDTH / ATTACHMENT_TEXT_SCALE).toInt())
                drawAttachmentText(guiGraphics, trimmed, (px + POPUP_RIGHT_INFO_X).toFloat(), ty.toFloat(), CONTENT_TEXT)
            } else {
                val trimmed = field_22793.method_27523(natureLine, (POPUP_FULL_INFO_WIDTH / ATTACHMENT_TEXT_SCALE).toInt())
                drawAttachmentText(guiGraphics, trimmed, (px + POPUP_PAD).toFloat(), infoY.toFloat(), CONTENT_TEXT)
            }
        }
        val hasIvs = attachment.ivs.size == 6
        val hasEvs = attachment.evs.size == 6
        // Stats start below the tallest info column plus a 3-px gap, and popupHeight uses the same
        // rows so the popup is tall enough.
        val statHeaderY = ty + popupInfoRows(attachment) * POPUP_INFO_LINE_HEIGHT + POPUP_STATS_GAP
        if (hasIvs || hasEvs) {
            val statsX = px + POPUP_STAT_VALUES_X
            // Six labels centered on columns 20 px apart, from px + 31 to px + 131, colored by
            // index from STAT_COLORS.
            STAT_LABELS.forEachIndexed { i, label ->
                val cx = statsX + i * POPUP_STAT_COLUMN_WIDTH
                drawCenteredAttachmentText(guiGraphics, label, cx.toFloat(), statHeaderY.toFloat(), STAT_COLORS[i])
            }
        }
        var statY = statHeaderY + POPUP_STAT_HEADER_GAP
        if (hasIvs) {
            drawPopupTrainingRow(guiGraphics, "IV", attachment.ivs, px, statY)
            statY += POPUP_STAT_ROW_HEIGHT
        }
        if (hasEvs) {
            drawPopupTrainingRow(guiGraphics, "EV", attachment.evs, px, statY)
        }
    }

    /**
     * Draws the row label at the left, then at most STAT_LABELS.size values centered under the
     * matching stat columns.
     */
    private fun drawPopupTrainingRow(guiGraphics: class_332, label: String, values: List<Int>, x: Int, y: Int) {
        drawAttachmentText(guiGraphics, label, (x + POPUP_PAD).toFloat(), y.toFloat(), CONTENT_TEXT)
        val statsX = x + POPUP_STAT_VALUES_X
        values.take(STAT_LABELS.size).forEachIndexed { i, value ->
            val cx = statsX + i * POPUP_STAT_COLUMN_WIDTH
            drawCenteredAttachmentText(guiGraphics, value.toString(), cx.toFloat(), y.toFloat(), STAT_COLORS[i])
        }
    }

    /**
     * Returns the species display name when the id parses and is registered; if it does not parse,
     * the raw string; if it parses but is unknown, the part after the colon, or the whole string
     * when there is no colon.
     */
    private fun speciesName(speciesId: String): String {
        val id = class_2960.method_12829(speciesId) ?: return speciesId
        val species = PokemonSpecies.getByIdentifier(id)
        return species?.name ?: speciesId.substringAfter(':')
    }

    /**
     * The popup starts 7 px inside the content column (screenX + 27) at screenY + 62, and with a
     * width of 151 it ends at 178, inside the 185-px content edge.
     */
    private fun popupX(): Int = screenX + CONTENT_X + POPUP_PAD

    private fun popupY(): Int = screenY + POPUP_Y

    /**
     * The close hit box runs from 2 px left of the × mark to 2 px past it, and from py + 3 down
     * one line height plus 2.
     */
    private fun isInPopupClose(mouseX: Int, mouseY: Int): Boolean {
        val px = popupX()
        val py = popupY()
        val closeText = "×"
        val cx = px + POPUP_WIDTH - POPUP_PAD - field_22793.method_1727(closeText) - 2
        val cy = py + 3
        return mouseX in cx..(cx + field_22793.method_1727(closeText) + 4) && mouseY in cy..(cy + field_22793.field_2000 + 2)
    }

    /**
     * Left rows count types, ability and nature unless nature moves right; the right column holds
     * only that nature. Example: everything present gives left 2 and right 1, so 2 rows; the same
     * without IVs gives 3 rows on the left.
     */
    private fun popupInfoRows(attachment: PokemonAttachment): Int {
        val allBasicPresent = attachment.ivs.size == 6 && attachment.evs.size == 6 && attachment.ability != null && attachment.nature != null
        val left = (if (attachment.types.isNotEmpty()) 1 else 0) +
            (if (attachment.ability != null) 1 else 0) +
            (if (attachment.nature != null && !allBasicPresent) 1 else 0)
        val right = if (attachment.nature != null && allBasicPresent) 1 else 0
        return maxOf(left, right)
    }

    /**
     * Height is 32 + rows * 10, plus 3 + 11 + 10 per stats row when any stats exist, plus 7, at
     * least 50. Example: all details with two stat rows give 52 + 34 + 7 = 93; no details give 39,
     * raised to 50.
     */
    private fun popupHeight(attachment: PokemonAttachment): Int {
        val infoRows = popupInfoRows(attachment)
        val lastInfoY = POPUP_INFO_START_Y + infoRows * POPUP_INFO_LINE_HEIGHT
        val statsRows = (if (attachment.ivs.size == 6) 1 else 0) + (if (attachment.evs.size == 6) 1 else 0)
        val statsHeight = if (statsRows > 0) POPUP_STATS_GAP + POPUP_STAT_HEADER_GAP + statsRows * POPUP_STAT_ROW_HEIGHT else 0
        return maxOf(POPUP_MIN_HEIGHT, lastInfoY + statsHeight + POPUP_BOTTOM_PAD)
    }

    /**
     * Gives false when there is no attachment or its button is hidden; the box is INFO_BUTTON_X,
     * INFO_BUTTON_Y from the attachment's top-left, computed from the scrolled card position.
     */
    private fun isInPokemonInfoButton(post: SocialPostView, mouseX: Int, mouseY: Int, cardX: Int, cardY: Int): Boolean {
        val attachment = post.attachment ?: return false
        if (!hasPokemonDetails(attachment)) return false

        val attachmentX = cardX + CARD_PAD
        val attachmentY = attachmentY(post, cardY)
        val bx = attachmentX + INFO_BUTTON_X
        val by = attachmentY + INFO_BUTTON_Y
        return mouseX in bx..(bx + INFO_BUTTON_WIDTH) &&
            mouseY in by..(by + INFO_BUTTON_HEIGHT)
    }

    /**
     * The attachment follows the text directly: the 20-px header block plus the wrapped text and
     * its gap, matching renderCard's cy at that point.
     */
    private fun attachmentY(post: SocialPostView, cardY: Int): Int {
        var y = cardY + CARD_PAD + HEADER_HEIGHT + TEXT_GAP + 1
        if (post.text.isNotBlank()) y += wrappedLines(post.text).size * field_22793.field_2000 + TEXT_GAP
        return y
    }

    /**
     * Layout values are in pixels relative to screenX and screenY unless used as sizes; many are
     * tied, such as ATTACHMENT_WIDTH = CONTENT_WIDTH - 2 * CARD_PAD = 157.
     */
    companion object {
        const val GUI_WIDTH = 211
        const val GUI_HEIGHT = 207
        const val BACK_X = 20
        const val BACK_Y = 14
        const val SCREEN_TOP = 24
        const val SCREEN_LEFT = 20
        const val SCREEN_RIGHT = 191
        const val CONTENT_X = 20
        const val CONTENT_WIDTH = 165
        /**
         * The list window runs from 40 to 173, 133 px, with the input row starting 3 px below at
         * 176.
         */
        const val LIST_START_Y = 40
        const val LIST_END_Y = 173
        const val SCROLLBAR_GAP = 2
        const val SCROLLBAR_WIDTH = 4
        const val INPUT_Y = 176
        /**
         * The input spans 20 to 166 and the send button 169 to 185, which ends at CONTENT_X +
         * CONTENT_WIDTH.
         */
        const val INPUT_WIDTH = 146
        const val INPUT_HEIGHT = 16
        const val SEND_BUTTON_X = 169
        const val SEND_BUTTON_Y = 176
        const val SEND_BUTTON_SIZE = 16
        const val CARD_PAD = 4
        const val HEADER_HEIGHT = 12
        const val HEAD_SIZE = 8
        const val TEXT_GAP = 3
        const val FOOTER_HEIGHT = 12
        const val COMMENT_GAP = 3
        const val SEPARATOR_COLOR = 0x22000000
        const val LIKED_COLOR = 0xFFD84A4A.toInt()
        const val ATTACHMENT_HEIGHT = 44
        const val ATTACHMENT_WIDTH = 157
        const val ATTACHMENT_INNER_PAD = 5
        const val ATTACHMENT_TEXT_X = 52
        const val ATTACHMENT_TEXT_WIDTH = 84
        const val ATTACHMENT_TEXT_SCALE = 0.75f
        const val MODEL_BOX_X = 3
        const val MODEL_BOX_Y = 2
        const val MODEL_BOX_WIDTH = 40
        const val MODEL_BOX_HEIGHT = 40
        const val MODEL_X = 25
        const val MODEL_Y = 5
        const val MODEL_SCALE = 18f
        const val STAT_COUNT = 6
        /**
         * STAT_LABELS and STAT_COLORS are matched by index; the popup draws one column per label.
         */
        val STAT_LABELS = listOf("HP", "ATK", "DEF", "SPA", "SPD", "SPE")
        val STAT_COLORS = listOf(0xFF2EAD5B.toInt(), 0xFFE34B4B.toInt(), 0xFF82C91E.toInt(), 0xFFFF8C32.toInt(), 0xFFE0B928.toInt(), 0xFF3F7FE5.toInt())
        /**
         * The info button starts at the same x as the attachment text column and sits below the
         * name and level lines.
         */
        const val INFO_BUTTON_X = 52
        const val INFO_BUTTON_Y = 28
        const val INFO_BUTTON_WIDTH = 42
        const val INFO_BUTTON_HEIGHT = 11
        const val MALE_ICON = "♂"
        const val FEMALE_ICON = "♀"
        const val GENDER_MALE_COLOR = 0xFF408CFF.toInt()
        const val GENDER_FEMALE_COLOR = 0xFFFF5C9A.toInt()
        const val SHINY_ICON = "★"
        const val SHINY_ASPECT = "shiny"
        const val POPUP_Y = 62
        const val POPUP_WIDTH = 151
        const val POPUP_HEADER_HEIGHT = 16
        const val POPUP_PAD = 7
        const val POPUP_INFO_START_Y = 32
        const val POPUP_LEFT_INFO_WIDTH = 68
        const val POPUP_FULL_INFO_WIDTH = 137
        const val POPUP_RIGHT_INFO_X = 78
        const val POPUP_RIGHT_INFO_WIDTH = 66
        const val POPUP_INFO_LINE_HEIGHT = 10
        const val POPUP_STATS_GAP = 3
        const val POPUP_STAT_HEADER_GAP = 11
        const val POPUP_STAT_ROW_HEIGHT = 10
        const val POPUP_MIN_HEIGHT = 50
        const val POPUP_BOTTOM_PAD = 7
        const val POPUP_STAT_VALUES_X = 31
        const val POPUP_STAT_COLUMN_WIDTH = 20
        const val POPUP_OVERLAY_COLOR = 0x88071322.toInt()
        /**
         * The sheet is 16 frames of 109 px stacked vertically, so POKEBALL_TEXTURE_HEIGHT = 16 *
         * 109 = 1744; POKEBALL_FRAME_COUNT must agree with it.
         */
        const val POKEBALL_FRAME_COUNT = 16L
        const val POKEBALL_FRAME_SIZE = 109
        const val POKEBALL_TEXTURE_WIDTH = 109
        const val POKEBALL_TEXTURE_HEIGHT = 1744
        const val POKEBALL_FRAME_TIME_MS = 280L
        const val POKEBALL_TINT_R = 1.5f
        const val POKEBALL_TINT_G = 3.9f
        const val POKEBALL_TINT_B = 4.7f
        const val POKEBALL_TINT_ALPHA = 0.12f
    }
}
