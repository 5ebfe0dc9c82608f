/*
 * Shows one social post in full, with its comments below and a comment box pinned at the bottom.
 * Each rebuild reloads the post from SocialFeedCache by id and reads comments from
 * SocialCommentCache. Comment loading starts when the screen initialises and the listener is
 * removed when it closes, both keyed by the same post.id. Likes, deletes, reports, votes and
 * comments go to the server as packets. Only the like count is changed locally, in both the
 * screen's copy and the feed cache.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.client.social.SocialCommentCache
import com.selvomex.cobblemon_smartphone.client.social.SocialFeedCache
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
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
import com.selvomex.cobblemon_smartphone.network.packet.AddCommentPacket
import com.selvomex.cobblemon_smartphone.network.packet.DeleteCommentPacket
import com.selvomex.cobblemon_smartphone.network.packet.DeletePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.LikePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.ReportContentPacket
import com.selvomex.cobblemon_smartphone.network.packet.VotePollPacket
import com.selvomex.cobblemon_smartphone.social.ReportTargetType
import com.selvomex.cobblemon_smartphone.social.SocialCommentView
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310

/**
 * `post` is a var so that the refresh in buildContent and the optimistic like can replace it. Its
 * id never changes, because the refresh looks up the same id.
 */
class SocialPostDetailScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    private var post: SocialPostView
) : HdPhoneScreen(
    color = color,
    smartphoneStack = smartphoneStack,
    title = class_2561.method_43470("Post Details")
) {
    /**
     * Created once per screen instance and passed to every buildPostCard call, so it carries over
     * between rebuilds.
     */
    private val posableState = FloatingState()
    override val viewportMode: HdPhoneScreen.ViewportMode = ViewportMode.Large

    /**
     * Runs the superclass setup first, then registers for this post's comments and requests them
     * from SocialCommentCache.
     */
    override fun method_25426() {
        super.method_25426()
        SocialCommentCache.registerListener(post.id) { }
        SocialCommentCache.request(post.id)
    }

    /**
     * Unregisters with the same post.id used when registering, before the superclass teardown
     * runs.
     */
    override fun method_25432() {
        SocialCommentCache.unregisterListener(post.id)
        super.method_25432()
    }

    /**
     * Always opens a new SocialScreen with the same colour and stack. The delete and hashtag
     * handlers reuse this to leave the screen.
     */
    override fun onBackPressed() {
        class_310.method_1551().method_1507(SocialScreen(color, smartphoneStack))
    }

    /**
     * Prefers the feed cache's copy of the post when it has one. Otherwise the local copy is kept,
     * including any like edits made on this screen.
     */
    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        val freshPost = SocialFeedCache.posts().firstOrNull { it.id == post.id }
        if (freshPost != null) post = freshPost

        builder.appHeader(SocialComponents.lang("post_detail"), post.authorName, HdIconAtlas.Icon.FEED, HdColorSpec.Token("primary"))
        
        // The scroll id includes post.id, so each post's detail view has its own id.
        builder.scroll("post_detail_scroll_${post.id}", 7f, padding = HdPadding.symmetric(7f, 6f)) { sb ->
            // Post card
            SocialComponents.buildPostCard(
                sb,
                post,
                theme.colors,
                posableState,
                null,
                {
                    playClickSound()
                    // The factory lambda reads `post` when it is called, so returning from the
                    // profile rebuilds this screen with the latest copy, including like changes.
                    class_310.method_1551().method_1507(SocialProfileScreen(
                        color,
                        smartphoneStack,
                        post.authorUuid,
                        post.authorName,
                        { SocialPostDetailScreen(color, smartphoneStack, post) }
                    ))
                },
                {
                    playClickSound()
                    // Optimistic toggle. Liking with count 4 gives 5. Unliking with a count of 0
                    // gives -1, which coerceAtLeast turns into 0.
                    val newLiked = !post.likedByMe
                    post = post.copy(likeCount = (post.likeCount + (if (newLiked) 1 else -1)).coerceAtLeast(0), likedByMe = newLiked)
                    // The feed cache is toggled too. Without this, the refresh at the top of the
                    // next buildContent would bring back the old like state.
                    SocialFeedCache.toggleLikeLocally(post.id)
                    LikePostPacket(post.id, newLiked).sendToServer()
                },
                {},
                {
                    // The handler does nothing, not even the click sound, unless canDeletePost
                    // allows it. Nothing is removed locally; the screen just goes back to the
                    // feed.
                    if (SocialComponents.canDeletePost(post)) {
                        playClickSound()
                        DeletePostPacket(post.id).sendToServer()
                        onBackPressed()
                    }
                },
                {
                    playClickSound()
                    // Every report sends the fixed reason "Inappropriate content". The
                    // confirmation message is skipped when field_1724 is null.
                    ReportContentPacket(ReportTargetType.POST, post.id, "Inappropriate content").sendToServer()
                    class_310.method_1551().field_1724?.method_7353(class_2561.method_43471("message.nbp.social.report_sent"), false)
                },
                { tag ->
                    playClickSound()
                    // The tag is stored in SocialFeedCache.hashtag before returning to
                    // SocialScreen.
                    SocialFeedCache.hashtag = tag
                    onBackPressed()
                },
                { optIdx ->
                    playClickSound()
                    // Only the option index is sent; vote counts are not changed locally.
                    VotePollPacket(post.id, optIdx).sendToServer()
                },
                { photoId ->
                    playClickSound()
                    SocialPhotoClient.request(photoId)
                }
            )

            // Comments section
            val comments = SocialCommentCache.commentsFor(post.id)
            
            sb.row(6f, HdAlign.CENTER, padding = HdPadding.symmetric(4f, 2f), width = HdSizeSpec.Fill) { ch ->
                ch.text(SocialComponents.lang("comments") + " (${comments.size})", 9.4f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_primary"))
            }

            // With no comments, a single centred placeholder card takes the place of the list.
            if (comments.isEmpty()) {
                sb.card(padding = HdPadding.all(10f)) { eb ->
                    eb.text(SocialComponents.lang("no_comments"), 9f, color = HdColorSpec.Token("text_dark_muted"), align = HdAlign.CENTER) { it.width = HdSizeSpec.Fill }
                }
            } else {
                // Comments are drawn in the order the cache returns them.
                for (comment in comments) {
                    buildCommentCard(sb, comment)
                }
            }
        }

        // Comment input footer
        builder.column(padding = HdPadding.only(3f, 7f, 7f, 7f), width = HdSizeSpec.Fill) { wrap ->
            wrap.row(
                gap = 6f,
                align = HdAlign.CENTER,
                padding = HdPadding.all(5f),
                width = HdSizeSpec.Fill,
                background = HdBackground(
                    fill = HdColorSpec.Token("surface"),
                    radius = 12f,
                    alpha = 0.85f,
                    borderColor = HdColorSpec.Token("primary_border"),
                    borderWidthDp = 6f,
                    shadowDp = 2f,
                    shadowColor = HdColorSpec.Fixed(0x28000000)
                )
            ) { ib ->
                val maxLen = CobblemonSmartphone.config.social.maxCommentLength
                // This id must match the one trySendComment reads from stateStore, or submitting
                // will find an empty state. The length limit comes from
                // config.social.maxCommentLength.
                ib.textInput("comment_input_${post.id}", SocialComponents.lang("comment_placeholder"), maxLength = maxLen, onSubmit = { trySendComment() }) { inputNode ->
                    inputNode.width = HdSizeSpec.Weight(1f)
                    inputNode.fontSizeDp = 9.2f
                    inputNode.padding = HdPadding.symmetric(8f, 5f)
                }
                ib.button(icon = HdIconAtlas.Icon.SEND, variant = ButtonNode.Variant.PRIMARY, radiusDp = 8f) { btn ->
                    btn.padding = HdPadding.symmetric(8f, 5.5f)
                    btn.iconSizeDp = 12f
                    btn.tooltip = SocialComponents.lang("send")
                    // Pressing the send button and submitting the field both go through
                    // trySendComment.
                    btn.onClick = { trySendComment() }
                }
            }
        }
    }

    /**
     * Builds a card with a header row (author area, relative time, then a trash or flag button)
     * and the wrapped comment text below it.
     */
    private fun buildCommentCard(sb: HdBuilder, comment: SocialCommentView) {
        sb.card(
            gap = 4f,
            padding = HdPadding.all(8f)
        ) { cb ->
            cb.row(6f, HdAlign.CENTER, width = HdSizeSpec.Fill) { hb ->
                hb.row(gap = 6f, align = HdAlign.CENTER, width = HdSizeSpec.Weight(1f)) { ab ->
                    onClick = {
                        playClickSound()
                        class_310.method_1551().method_1507(SocialProfileScreen(
                            color,
                            smartphoneStack,
                            comment.authorUuid,
                            comment.authorName,
                            { SocialPostDetailScreen(color, smartphoneStack, post) }
                        ))
                    }
                    tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_view_profile").string
                    ab.avatar(comment.authorUuid, comment.authorName, comment.skinUrl, 18f)
                    ab.text(comment.authorName, 9.4f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark")) { it.width = HdSizeSpec.Weight(1f) }
                }
                hb.text(SocialComponents.relativeTime(comment.timestamp), 8f, color = HdColorSpec.Token("text_dark_muted"))
                
                // Users who can delete a comment see only the trash button; everyone else sees
                // only the report flag.
                if (canDeleteComment(comment)) {
                    hb.button(icon = HdIconAtlas.Icon.TRASH, variant = ButtonNode.Variant.GHOST, radiusDp = 5f) { db ->
                        db.padding = HdPadding.all(2.5f)
                        db.iconSizeDp = 10f
                        db.tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_delete").string
                        // Sends both the post id and the comment id. Nothing removes the comment
                        // locally, so the list changes only when SocialCommentCache changes.
                        db.onClick = { playClickSound(); DeleteCommentPacket(post.id, comment.id).sendToServer() }
                    }
                } else {
                    hb.button(icon = HdIconAtlas.Icon.FLAG, variant = ButtonNode.Variant.GHOST, radiusDp = 5f) { db ->
                        db.padding = HdPadding.all(2.5f)
                        db.iconSizeDp = 10f
                        db.tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_report").string
                        db.onClick = {
                            playClickSound()
                            ReportContentPacket(ReportTargetType.COMMENT, comment.id, "Inappropriate content").sendToServer()
                            class_310.method_1551().field_1724?.method_7353(class_2561.method_43471("message.nbp.social.report_sent"), false)
                        }
                    }
                }
            }
            // Wraps within the full card width, so long comments grow the card downward.
            cb.text(comment.text, 9.2f, color = HdColorSpec.Token("text_dark"), wrap = true) { it.width = HdSizeSpec.Fill }
        }
    }

    /**
     * Sends the trimmed text, so "  hi " is sent as "hi". Input that is blank after trimming
     * returns early, with no sound and no packet.
     */
    private fun trySendComment() {
        val st = stateStore.input("comment_input_${post.id}")
        val text = st.text.trim()
        if (text.isEmpty()) return
        playClickSound()
        AddCommentPacket(post.id, text).sendToServer()
        // Clears the text, moves the cursor to 0, drops the selection anchor and resets the blink,
        // so the field starts empty with nothing selected.
        st.text = ""; st.cursor = 0; st.selectionAnchor = null; st.resetBlink()
    }

    /**
     * Returns false when there is no player. Otherwise it allows authors of the comment, and any
     * player for whom method_5687(2) is true.
     */
    private fun canDeleteComment(comment: SocialCommentView): Boolean {
        val player = class_310.method_1551().field_1724 ?: return false
        return comment.authorUuid == player.method_5667() || player.method_5687(2)
    }
}
