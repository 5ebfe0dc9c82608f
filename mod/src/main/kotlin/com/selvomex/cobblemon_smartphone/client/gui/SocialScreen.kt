/*
 * Builds the smartphone's social app from three client caches (feed posts, DM threads and
 * notifications) plus the mute preferences, rebuilding the layout from their current contents each
 * time buildContent runs. The screen owns only two pieces of state: the active tab and the
 * notification sub-tab. The header, the scroll body, the load-more hook and the bottom nav all
 * branch on the tab, and switchTab is the one path that changes it and refreshes the matching
 * cache. User actions follow one of three patterns: a cache is changed locally and a packet
 * follows (likes, alert settings), a packet is sent directly (delete, vote, report), or a new
 * screen is passed to class_310.method_1551().method_1507. Screens that can lead back here receive
 * a lambda that builds a fresh SocialScreen.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.client.social.SocialFeedCache
import com.selvomex.cobblemon_smartphone.client.social.SocialMute
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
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
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdUiStyle
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.DeletePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.LikePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.ReportContentPacket
import com.selvomex.cobblemon_smartphone.network.packet.SaveSocialMutePacket
import com.selvomex.cobblemon_smartphone.network.packet.VotePollPacket
import com.selvomex.cobblemon_smartphone.social.ReportTargetType
import com.selvomex.cobblemon_smartphone.social.SocialNotificationPrefs
import com.selvomex.cobblemon_smartphone.social.SocialNotificationType
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310

/**
 * startOnDms only supplies the default for initialTab, so an explicit initialTab wins over it.
 * scaleOverride and styleOverride go straight to HdPhoneScreen together with the literal "Social"
 * title text.
 */
class SocialScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    startOnDms: Boolean = false,
    initialTab: Tab = if (startOnDms) Tab.DMS else Tab.FEED,
    scaleOverride: Float? = null,
    styleOverride: HdUiStyle? = null,
    initialNotifSubTab: NotificationSubTab = NotificationSubTab.ALERTS
) : HdPhoneScreen(
    color,
    smartphoneStack,
    class_2561.method_43470("Social"),
    scaleOverride,
    styleOverride
) {

    /** Primary tabs: feed / DMs / notifications. */
    enum class Tab { FEED, DMS, NOTIFICATIONS }

    /** Sub-tab inside the notifications view: alerts list vs alert settings. */
    enum class NotificationSubTab { ALERTS, SETTINGS }

    /**
     * The header, the scroll body, the bottom nav and the load-more callback all read this field.
     * Assigning it anywhere other than switchTab skips the cache refresh that switchTab performs.
     */
    private var tab: Tab = initialTab
    /**
     * This is consulted only while tab is NOTIFICATIONS. switchTab never resets it, so the chosen
     * sub-tab survives leaving and re-entering the notifications tab on the same instance.
     */
    private var notifSubTab: NotificationSubTab = initialNotifSubTab

    /**
     * A single FloatingState is shared by every post card built in buildFeedContent, which passes
     * it as floatingState to SocialComponents.buildPostCard.
     */
    private val posableState = FloatingState()

    override val viewportMode: ViewportMode = ViewportMode.Large

    override val showBezelHdBadge = true

    /** Fetch the feed, DM threads and notifications when the screen opens. */
    override fun method_25426() {
        // super.method_25426 runs first, then the caches are refreshed. The feed is fetched only
        // when its cache is empty, so posts already loaded are kept when the screen is rebuilt. DM
        // threads are fetched here only when starting on DMS, because switchTab fetches them on a
        // later switch. Notifications are refreshed unconditionally.
        super.method_25426()
        if (SocialFeedCache.isEmpty()) SocialFeedCache.refresh()
        if (tab == Tab.DMS) SocialDmCache.refreshThreads()
        SocialNotificationCache.refresh()
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        buildHeader(builder)

        // The scroll id embeds the tab name, for example "social_main_scroll_FEED", so each tab
        // keeps its own entry in stateStore. The header controls reset those same keys to offset
        // 0. onLoadMore pages only the feed and the DM threads; on NOTIFICATIONS it does nothing.
        builder.scroll(
            "social_main_scroll_${tab.name}",
            gap = 8f,
            padding = HdPadding.symmetric(7f, 6f),
            onLoadMore = {
                when (tab) {
                    Tab.FEED -> SocialFeedCache.loadMore()
                    Tab.DMS -> SocialDmCache.loadMoreThreads()
                    else -> Unit
                }
            }
        ) {
            when (tab) {
                Tab.FEED -> buildFeedContent(it, theme)
                Tab.DMS -> buildDmThreadsContent(it)
                Tab.NOTIFICATIONS -> buildNotificationsContent(it)
            }
        }

        // Because this when is an expression, it must cover every Tab. The ids must match the
        // strings that SocialComponents.buildBottomNav hands back to the selection callback below.
        val activeNavId = when (tab) {
            Tab.FEED -> "feed"
            Tab.DMS -> "dms"
            Tab.NOTIFICATIONS -> "alerts"
        }

        // Nav ids are mapped back to tabs through switchTab. "discover" leaves the tab alone and
        // passes a DmNewScreen to method_1507 instead. Any other id falls through the when and
        // does nothing except play the click sound.
        SocialComponents.buildBottomNav(builder, activeNavId) { selected ->
            playClickSound()
            when (selected) {
                "feed" -> switchTab(Tab.FEED)
                "dms" -> switchTab(Tab.DMS)
                "alerts" -> switchTab(Tab.NOTIFICATIONS)
                "discover" -> class_310.method_1551().method_1507(DmNewScreen(color, smartphoneStack))
            }
        }
    }

    // ── Header ───────────────────────────────────────────────────────────────
    private fun buildHeader(builder: HdBuilder) {
        // The header is one padded column holding a single rounded surface row. The row starts
        // with content that depends on the tab, then the profile avatar, then the plus button, so
        // the order of the blocks below is the order they appear on screen.
        builder.column(
            padding = HdPadding.only(6f, 7f, 2f, 7f),
            width = HdSizeSpec.Fill
        ) { col ->
            col.row(
                gap = 5f,
                align = HdAlign.CENTER,
                padding = HdPadding.symmetric(7f, 5.5f),
                width = HdSizeSpec.Fill,
                background = HdBackground(
                    fill = HdColorSpec.Token("surface"),
                    radius = 12f,
                    shadowDp = 0.85f,
                    borderColor = HdColorSpec.Token("primary_border"),
                    borderWidthDp = 6f,
                    shadowOffsetY = 2f,
                    shadowColor = HdColorSpec.Fixed(0x28000000)
                )
            ) { hb ->
                when (tab) {
                    Tab.FEED -> {
                        // followingOnly is read once per build, so both pills show the same
                        // snapshot. Exactly one of the two is selected at a time.
                        val filterFollowing = SocialFeedCache.followingOnly
                        // Each filter pill also sets the FEED scroll offset to 0. After setFilter
                        // swaps the list, it is then shown from the top rather than at the old
                        // position.
                        hb.pill(
                            text = SocialComponents.lang("feed_global"),
                            icon = HdIconAtlas.Icon.GLOBE,
                            selected = !filterFollowing,
                            onClick = {
                                playClickSound()
                                SocialFeedCache.setFilter(false)
                                stateStore.scroll("social_main_scroll_FEED").offset = 0f
                            },
                            configure = {
                                tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_feed_global").string
                            }
                        )
                        hb.pill(
                            text = SocialComponents.lang("feed_following"),
                            icon = HdIconAtlas.Icon.USERS,
                            selected = filterFollowing,
                            onClick = {
                                playClickSound()
                                SocialFeedCache.setFilter(true)
                                stateStore.scroll("social_main_scroll_FEED").offset = 0f
                            },
                            configure = {
                                tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_feed_following").string
                            }
                        )

                        val activeTag = SocialFeedCache.hashtag
                        // The hashtag chip appears only while SocialFeedCache.hashtag is non-null.
                        // Clicking it clears the tag and resets the FEED scroll, as the filter
                        // pills do. The trailing "×" is just part of the label text.
                        if (activeTag != null) {
                            hb.button(
                                label = "#$activeTag ×",
                                variant = ButtonNode.Variant.PRIMARY,
                                fontSizeDp = 8.2f,
                                radiusDp = 10f,
                                configure = {
                                    padding = HdPadding.symmetric(7f, 3.5f)
                                    tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_clear_hashtag").string
                                    onClick = {
                                        playClickSound()
                                        SocialFeedCache.clearHashtag()
                                        stateStore.scroll("social_main_scroll_FEED").offset = 0f
                                    }
                                }
                            )
                        }
                        // The flex spacer pushes the avatar and the plus button to the right end
                        // of the row.
                        hb.spacer(flex = 1f)
                    }
                    Tab.NOTIFICATIONS -> {
                        // The sub-tab pills only assign notifSubTab and refresh no cache. Both
                        // reset the same NOTIFICATIONS scroll key, so switching between alerts and
                        // settings always starts at the top.
                        hb.pill(
                            text = SocialComponents.lang("tab_notifications"),
                            icon = HdIconAtlas.Icon.BELL,
                            selected = notifSubTab == NotificationSubTab.ALERTS,
                            onClick = {
                                playClickSound()
                                notifSubTab = NotificationSubTab.ALERTS
                                stateStore.scroll("social_main_scroll_NOTIFICATIONS").offset = 0f
                            }
                        )
                        hb.pill(
                            text = SocialComponents.lang("notif_settings_tab"),
                            icon = HdIconAtlas.Icon.SETTINGS,
                            selected = notifSubTab == NotificationSubTab.SETTINGS,
                            onClick = {
                                playClickSound()
                                notifSubTab = NotificationSubTab.SETTINGS
                                stateStore.scroll("social_main_scroll_NOTIFICATIONS").offset = 0f
                            }
                        )
                        hb.spacer(flex = 1f)
                    }
                    Tab.DMS -> {
                        val unread = SocialDmCache.unreadTotal
                        // With unread > 0 the subtitle reads, for example, "3 " followed by the
                        // new_alerts string. At 0 it shows the number of cached threads followed
                        // by the literal word "threads".
                        val statusText = if (unread > 0) "$unread ${SocialComponents.lang("new_alerts")}" else "${SocialDmCache.threads().size} threads"
                        hb.stack(
                            hAlign = HdAlign.CENTER,
                            vAlign = HdAlign.CENTER,
                            width = HdSizeSpec.Fixed(22f),
                            height = HdSizeSpec.Fixed(22f)
                        ) { icBox ->
                            background = HdBackground(HdColorSpec.Token("primary", 0.16f), radius = 11f)
                            icBox.icon(HdIconAtlas.Icon.MESSAGE, 12f, HdColorSpec.Token("primary"))
                        }
                        // Weight(1f) makes this title column take up the free width, filling the
                        // role that the flex spacer plays on the other two tabs.
                        hb.column(gap = 0.5f, width = HdSizeSpec.Weight(1f)) { tb ->
                            tb.text(SocialComponents.lang("tab_dms"), 10.4f, weight = HdTextLayout.Weight.BOLD, color = HdColorSpec.Token("text_dark"))
                            tb.text(statusText, 7.4f, color = HdColorSpec.Token("text_dark_muted"))
                        }
                    }
                }

                // If field_1724 is null, the profile button is left out entirely.
                val profilePlayer = class_310.method_1551().field_1724
                if (profilePlayer != null) {
                    // The back lambda given to SocialProfileScreen reads tab only when it is
                    // called, so the rebuilt SocialScreen opens on the tab that is active at that
                    // moment. notifSubTab is not passed on, so it reverts to ALERTS.
                    hb.row(
                        padding = HdPadding.all(1.5f),
                        background = HdBackground(
                            fill = HdColorSpec.Token("surface_alt"),
                            radius = 10f,
                            shadowDp = 0.8f,
                            borderColor = HdColorSpec.Token("primary_border")
                        )
                    ) { pb ->
                        onClick = {
                            playClickSound()
                            class_310.method_1551().method_1507(SocialProfileScreen(color, smartphoneStack, profilePlayer.method_5667(), profilePlayer.method_7334().name) { SocialScreen(color, smartphoneStack, initialTab = tab) })
                        }
                        tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_my_profile").string
                        pb.avatar(
                            uuid = profilePlayer.method_5667(),
                            playerName = profilePlayer.method_7334().name,
                            sizeDp = 18f
                        )
                    }
                }

                // The plus button is hidden on NOTIFICATIONS. On the other tabs the tooltip key is
                // chosen from tab when configure runs, and the target screen is chosen when the
                // click happens: SocialComposeScreen for FEED, otherwise DmNewScreen.
                if (tab != Tab.NOTIFICATIONS) {
                    hb.button(
                        icon = HdIconAtlas.Icon.PLUS,
                        variant = ButtonNode.Variant.PRIMARY,
                        radiusDp = 9f,
                        configure = {
                            padding = HdPadding.all(4.5f)
                            iconSizeDp = 11f
                            tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.${if (tab == Tab.FEED) "social_new_post" else "social_new_message"}").string
                            onClick = {
                                playClickSound()
                                val screen = if (tab == Tab.FEED) {
                                    SocialComposeScreen(color, smartphoneStack)
                                } else {
                                    DmNewScreen(color, smartphoneStack)
                                }
                                class_310.method_1551().method_1507(screen)
                            }
                        }
                    )
                }
            }
        }
    }

    /** Feed tab: cached board posts as cards; tapping opens the post detail screen. */
    private fun buildFeedContent(sb: HdBuilder, theme: SmartphoneTheme) {
        val posts = SocialFeedCache.posts()
        // The empty-state message is chosen in priority order: loading first, then the
        // following-only message, then the generic empty text. For example, an empty
        // following-only feed that is still loading shows the loading text.
        if (posts.isEmpty()) {
            val message = when {
                SocialFeedCache.loading -> SocialComponents.lang("loading")
                SocialFeedCache.followingOnly -> SocialComponents.lang("empty_following")
                else -> SocialComponents.lang("empty")
            }
            buildEmptyState(sb, HdIconAtlas.Icon.FEED, message)
            return
        }
        for (post in posts) {
            // Each card's callbacks capture their own post. onOpenPost and onCommentClick pass the
            // same SocialPostDetailScreen to method_1507. A like is sent only when
            // toggleLikeLocally returns non-null, and the packet carries the resulting liked state
            // rather than a toggle. A report always sends the fixed reason "Inappropriate content"
            // and then, if field_1724 is non-null, passes the translated report_sent text to its
            // method_7353.
            SocialComponents.buildPostCard(
                builder = sb,
                post = post,
                colors = theme.colors,
                floatingState = posableState,
                onOpenPost = {
                    playClickSound()
                    class_310.method_1551().method_1507(SocialPostDetailScreen(color, smartphoneStack, post))
                },
                onAuthorClick = {
                    playClickSound()
                    class_310.method_1551().method_1507(
                        SocialProfileScreen(color, smartphoneStack, post.authorUuid, post.authorName) {
                            // This back lambda, like the header's, reads tab at call time, not at
                            // the time the card was built.
                            SocialScreen(color, smartphoneStack, initialTab = tab)
                        }
                    )
                },
                onLikeClick = {
                    playClickSound()
                    // Optimistic: update the cache instantly, then sync state to server.
                    SocialFeedCache.toggleLikeLocally(post.id)?.let { liked ->
                        LikePostPacket(post.id, liked).sendToServer()
                    }
                },
                onCommentClick = {
                    playClickSound()
                    class_310.method_1551().method_1507(SocialPostDetailScreen(color, smartphoneStack, post))
                },
                onDeleteClick = {
                    if (SocialComponents.canDeletePost(post)) {
                        // Both the sound and the delete packet depend on canDeletePost, so tapping
                        // delete on a post the player may not remove does nothing. The post stays
                        // in SocialFeedCache here; only the server is told.
                        playClickSound()
                        DeletePostPacket(post.id).sendToServer()
                    }
                },
                onHashtagClick = { tag ->
                    playClickSound()
                    SocialFeedCache.setHashtag(tag)
                    stateStore.scroll("social_main_scroll_FEED").offset = 0f
                },
                onVotePoll = { optionIndex ->
                    playClickSound()
                    VotePollPacket(post.id, optionIndex).sendToServer()
                },
                onLoadPhoto = { srcId ->
                    playClickSound()
                    SocialPhotoClient.request(srcId)
                },
                onReportClick = {
                    playClickSound()
                    ReportContentPacket(ReportTargetType.POST, post.id, "Inappropriate content").sendToServer()
                    class_310.method_1551().field_1724?.method_7353(class_2561.method_43471("message.nbp.social.report_sent"), false)
                }
            )
        }
    }

    /** DM inbox tab: one card per conversation; tapping opens the thread. */
    private fun buildDmThreadsContent(sb: HdBuilder) {
        val threads = SocialDmCache.threads()
        // The empty state follows the feed's rule without the following case: the loading text
        // while SocialDmCache.loading is true, otherwise no_threads.
        if (threads.isEmpty()) {
            buildEmptyState(sb, HdIconAtlas.Icon.MESSAGE,
                if (SocialDmCache.loading) SocialComponents.lang("loading") else SocialComponents.lang("no_threads")
            )
            return
        }
        for (thread in threads) {
            // Each card captures its thread and passes otherUuid and otherName to DmThreadScreen.
            // Unlike the profile screens, no back lambda is given.
            sb.card(padding = HdPadding.symmetric(9f, 8f), onClick = {
                playClickSound()
                class_310.method_1551().method_1507(DmThreadScreen(color, smartphoneStack, thread.otherUuid, thread.otherName))
            }) { cb ->
                tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_open_conversation").string
                cb.row(gap = 9f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { rb ->
                    rb.avatar(
                        uuid = thread.otherUuid,
                        playerName = thread.otherName,
                        skinUrl = thread.skinUrl,
                        sizeDp = 28f
                    )
                    // Weight(1f) lets the name and preview take the remaining width, keeping the
                    // unread badge or icon at the right edge. The preview's Fill width makes it
                    // span the whole column.
                    rb.column(gap = 2f, width = HdSizeSpec.Weight(1f)) { tb ->
                        tb.text(thread.otherName, 10.4f, weight = HdTextLayout.Weight.BOLD, color = HdColorSpec.Token("text_dark"))
                        tb.text(thread.preview, 9f, color = HdColorSpec.Token("text_dark_muted")) {
                            width = HdSizeSpec.Fill
                        }
                    }
                    val unread = thread.unreadCount
                    // A positive unreadCount shows a danger-coloured pill with the number; for
                    // example, 4 renders as "4". Any other value falls back to a muted message
                    // icon, so the trailing slot is never empty.
                    if (unread > 0) {
                        rb.column(
                            padding = HdPadding.symmetric(6f, 2.5f),
                            background = HdBackground(HdColorSpec.Token("danger"), radius = 8f)
                        ) { bb ->
                            bb.text(unread.toString(), 8.4f, weight = HdTextLayout.Weight.BOLD, color = HdColorSpec.Token("text_primary"))
                        }
                    } else {
                        rb.icon(HdIconAtlas.Icon.MESSAGE, 13f, HdColorSpec.Token("text_dark_muted"))
                    }
                }
            }
        }
    }

    /** Notifications tab: cached notifications; tapping routes to the subject. */
    private fun buildNotificationsContent(sb: HdBuilder) {
        // SETTINGS replaces the whole alert view, including the empty state and the mark-all-read
        // button, and returns before the notification list is read.
        if (notifSubTab == NotificationSubTab.SETTINGS) {
            buildNotificationSettings(sb)
            return
        }
        // The list is read once per build. A card click calls markRead before routing, so the
        // unread marker reflects the change the next time this list is built.
        val notifications = SocialNotificationCache.notifications()
        if (notifications.isEmpty()) {
            buildEmptyState(sb, HdIconAtlas.Icon.BELL,
                if (SocialNotificationCache.loading) SocialComponents.lang("loading") else SocialComponents.lang("no_notifications")
            )
            return
        }
        // Mark-all-read action only matters while something is unread.
        if (SocialNotificationCache.unreadCount > 0) {
            // END justification pins the single button to the right edge of its full-width row.
            sb.row(justify = HdAlign.END, width = HdSizeSpec.Fill) { rb ->
                rb.button(SocialComponents.lang("mark_all_read"), variant = ButtonNode.Variant.SURFACE, fontSizeDp = 8.4f, radiusDp = 10f) {
                    padding = HdPadding.symmetric(9f, 4f)
                    onClick = {
                        playClickSound()
                        SocialNotificationCache.markAllRead()
                    }
                }
            }
        }
        for (notif in notifications) {
            // Routing depends on the type. FOLLOW opens the actor's profile. LIKE, COMMENT and
            // MENTION search the posts currently in SocialFeedCache for referenceId and fall back
            // to the actor's profile when no match is loaded. Every back lambda created here
            // returns to the NOTIFICATIONS tab, unlike the header's, which uses the tab active at
            // call time.
            sb.card(padding = HdPadding.symmetric(9f, 8f), onClick = {
                playClickSound()
                SocialNotificationCache.markRead(notif.id)
                when (notif.type) {
                    SocialNotificationType.FOLLOW ->
                        class_310.method_1551().method_1507(
                            SocialProfileScreen(color, smartphoneStack, notif.actorUuid, notif.actorName) { SocialScreen(color, smartphoneStack, initialTab = Tab.NOTIFICATIONS) }
                        )
                    SocialNotificationType.LIKE,
                    SocialNotificationType.COMMENT,
                    SocialNotificationType.MENTION -> {
                        // Open the post if it is already in the feed cache, else the profile.
                        val post = SocialFeedCache.posts().firstOrNull { it.id == notif.referenceId }
                        if (post != null) {
                            class_310.method_1551().method_1507(SocialPostDetailScreen(color, smartphoneStack, post))
                        } else {
                            class_310.method_1551().method_1507(
                                SocialProfileScreen(color, smartphoneStack, notif.actorUuid, notif.actorName) { SocialScreen(color, smartphoneStack, initialTab = Tab.NOTIFICATIONS) }
                            )
                        }
                    }
                }
            }) { cb ->
                val tipKey = if (notif.type == SocialNotificationType.FOLLOW) "social_view_profile" else "social_view_post"
                // The tooltip splits the same way as the routing: FOLLOW names the profile and
                // every other type names the post, even when the click ends up on the profile
                // fallback.
                tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.$tipKey").string
                cb.row(gap = 8f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { rb ->
                    // Unread marker.
                    if (!notif.read) {
                        // Unread items get a 3×26 primary bar. Read items get no placeholder, so
                        // their avatar starts flush at the row's left edge.
                        rb.column(
                            width = HdSizeSpec.Fixed(3f),
                            height = HdSizeSpec.Fixed(26f),
                            background = HdBackground(HdColorSpec.Token("primary"), radius = 1.5f)
                        ) { }
                    }
                    // Actor avatar with a type badge.
                    rb.stack(hAlign = HdAlign.END, vAlign = HdAlign.END, width = HdSizeSpec.Fixed(30f), height = HdSizeSpec.Fixed(30f)) { sb2 ->
                        sb2.avatar(
                            uuid = notif.actorUuid,
                            playerName = notif.actorName,
                            skinUrl = notif.skinUrl,
                            sizeDp = 27f
                        )
                        // The type selects the badge icon and colour. The padding is 2.5 in every
                        // branch, so the Triple's third value does not vary.
                        val badgeTriple = when (notif.type) {
                            SocialNotificationType.FOLLOW -> Triple(HdIconAtlas.Icon.USER, HdColorSpec.Token("content_gold"), 2.5f)
                            SocialNotificationType.LIKE -> Triple(HdIconAtlas.Icon.HEART_FILLED, SocialComponents.LIKED_COLOR, 2.5f)
                            SocialNotificationType.COMMENT -> Triple(HdIconAtlas.Icon.MESSAGE, HdColorSpec.Token("primary"), 2.5f)
                            SocialNotificationType.MENTION -> Triple(HdIconAtlas.Icon.BELL, HdColorSpec.Token("primary"), 2.5f)
                        }
                        val (icon, iconCol, pad) = badgeTriple
                        // With END alignment inside the 30×30 stack, this badge sits over the
                        // bottom-right corner of the 27dp avatar.
                        sb2.column(
                            padding = HdPadding.all(pad),
                            background = HdBackground(
                                fill = HdColorSpec.Token("surface"),
                                radius = 7f,
                                shadowDp = 0.8f,
                                borderColor = HdColorSpec.Token("primary_border")
                            )
                        ) { bb ->
                            bb.icon(icon, 8f, iconCol)
                        }
                    }
                    // The actor name gets Weight(1f), so the relative timestamp stays at the right
                    // end of the same line.
                    rb.column(gap = 2f, width = HdSizeSpec.Weight(1f)) { tb ->
                        tb.row(gap = 4f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { t ->
                            t.text(notif.actorName, 10f, weight = HdTextLayout.Weight.BOLD, color = HdColorSpec.Token("text_dark")) {
                                width = HdSizeSpec.Weight(1f)
                            }
                            t.text(SocialComponents.relativeTime(notif.timestamp), 8.2f, color = HdColorSpec.Token("text_dark_muted"))
                        }
                        // COMMENT shows only the quoted message. MENTION puts the localized
                        // mention text before it, giving the mention string + ": \"hello\"" for a
                        // message of hello. FOLLOW and LIKE never show notif.message.
                        val desc = when (notif.type) {
                            SocialNotificationType.FOLLOW -> SocialComponents.lang("notif_followed_desc")
                            SocialNotificationType.LIKE -> SocialComponents.lang("notif_liked_desc")
                            SocialNotificationType.COMMENT -> "\"${notif.message}\""
                            SocialNotificationType.MENTION -> SocialComponents.lang("notif_mentioned_desc") + ": \"${notif.message}\""
                        }
                        tb.text(desc, 8.8f, color = HdColorSpec.Token("text_dark_muted")) {
                            width = HdSizeSpec.Fill
                        }
                    }
                }
            }
        }
    }

    // ── Notification settings (per-type alert toggles, synced to the server) ──

    private fun buildNotificationSettings(sb: HdBuilder) {
        // prefs is a snapshot taken once per build and decides every switch's checked and enabled
        // state. The save lambda does not reuse it: SocialMute.update applies the transform and
        // returns the new prefs, and that whole object is sent in SaveSocialMutePacket.
        val prefs = SocialMute.prefs

        // Mutate-and-save: apply via the cache (instant UI), then persist server-side.
        val save: ((SocialNotificationPrefs) -> SocialNotificationPrefs) -> Unit = { transform ->
            playClickSound()
            val next = SocialMute.update(transform)
            SaveSocialMutePacket(next).sendToServer()
        }

        // ── General — master controls ────────────────────────────────────────
        sb.card(gap = 7f, padding = HdPadding.all(10f), radiusDp = 11f) { card ->
            card.text(SocialComponents.lang("notif_settings_general"), 8.4f, weight = HdTextLayout.Weight.BOLD, color = HdColorSpec.Token("primary"))
            // Do-not-disturb is the master switch. When it is on, its bell turns danger-coloured
            // and every later toggle on this page gets enabled = false, while their stored values
            // are left untouched. Each trailing lambda receives the switch's new value as it and
            // copies the prefs with that one field changed.
            buildNotifToggleRow(card, HdIconAtlas.Icon.BELL,
                iconColor = if (prefs.doNotDisturb) HdColorSpec.Token("danger") else HdColorSpec.Token("primary"),
                label = SocialComponents.lang("notif_pref_dnd"),
                sub = SocialComponents.lang("notif_pref_dnd_desc"),
                checked = prefs.doNotDisturb) { save({ p -> p.copy(doNotDisturb = it) }) }
            card.divider(thickness = 0.6f, color = HdColorSpec.Token("primary_border", 0.35f))
            // Sounds is the only toggle in the General card that DND disables. The DND row itself
            // always stays enabled, so it can be switched back off.
            buildNotifToggleRow(card, HdIconAtlas.Icon.SPARKLES,
                iconColor = HdColorSpec.Token("primary"),
                label = SocialComponents.lang("notif_pref_sounds"),
                sub = SocialComponents.lang("notif_pref_sounds_desc"),
                checked = prefs.sounds,
                enabled = !prefs.doNotDisturb) { save({ p -> p.copy(sounds = it) }) }
        }

        // ── DMs & Calls ──────────────────────────────────────────────────────
        sb.card(gap = 7f, padding = HdPadding.all(10f), radiusDp = 11f) { card ->
            card.text(SocialComponents.lang("notif_settings_comms"), 8.4f, weight = HdTextLayout.Weight.BOLD, color = HdColorSpec.Token("primary"))
            // The DMs and Calls rows follow the same pattern: checked comes from their own field,
            // and enabled is tied only to doNotDisturb.
            buildNotifToggleRow(card, HdIconAtlas.Icon.MESSAGE,
                iconColor = HdColorSpec.Token("primary"),
                label = SocialComponents.lang("notif_pref_dms"),
                sub = SocialComponents.lang("notif_pref_dms_desc"),
                checked = prefs.dms, enabled = !prefs.doNotDisturb) { save({ p -> p.copy(dms = it) }) }
            card.divider(thickness = 0.6f, color = HdColorSpec.Token("primary_border", 0.35f))
            buildNotifToggleRow(card, HdIconAtlas.Icon.PHONE,
                iconColor = HdColorSpec.Token("primary"),
                label = SocialComponents.lang("notif_pref_calls"),
                sub = SocialComponents.lang("notif_pref_calls_desc"),
                checked = prefs.calls, enabled = !prefs.doNotDisturb) { save({ p -> p.copy(calls = it) }) }
        }

        // ── Social ───────────────────────────────────────────────────────────
        sb.card(gap = 7f, padding = HdPadding.all(10f), radiusDp = 11f) { card ->
            card.text(SocialComponents.lang("notif_settings_social"), 8.4f, weight = HdTextLayout.Weight.BOLD, color = HdColorSpec.Token("primary"))
            // Like alerts use SocialComponents.LIKED_COLOR, matching the heart badge shown on LIKE
            // notifications in the alert list.
            buildNotifToggleRow(card, HdIconAtlas.Icon.HEART_FILLED,
                iconColor = SocialComponents.LIKED_COLOR,
                label = SocialComponents.lang("notif_pref_likes"),
                sub = SocialComponents.lang("notif_pref_likes_desc"),
                checked = prefs.likes, enabled = !prefs.doNotDisturb) { save({ p -> p.copy(likes = it) }) }
            card.divider(thickness = 0.6f, color = HdColorSpec.Token("primary_border", 0.35f))
            buildNotifToggleRow(card, HdIconAtlas.Icon.MESSAGE,
                iconColor = HdColorSpec.Token("primary"),
                label = SocialComponents.lang("notif_pref_comments"),
                sub = SocialComponents.lang("notif_pref_comments_desc"),
                checked = prefs.comments, enabled = !prefs.doNotDisturb) { save({ p -> p.copy(comments = it) }) }
            card.divider(thickness = 0.6f, color = HdColorSpec.Token("primary_border", 0.35f))
            // Follows use the content_gold token, matching the badge colour for FOLLOW
            // notifications.
            buildNotifToggleRow(card, HdIconAtlas.Icon.USER,
                iconColor = HdColorSpec.Token("content_gold"),
                label = SocialComponents.lang("notif_pref_follows"),
                sub = SocialComponents.lang("notif_pref_follows_desc"),
                checked = prefs.follows, enabled = !prefs.doNotDisturb) { save({ p -> p.copy(follows = it) }) }
            card.divider(thickness = 0.6f, color = HdColorSpec.Token("primary_border", 0.35f))
            buildNotifToggleRow(card, HdIconAtlas.Icon.BELL,
                iconColor = HdColorSpec.Token("primary"),
                label = SocialComponents.lang("notif_pref_mentions"),
                sub = SocialComponents.lang("notif_pref_mentions_desc"),
                checked = prefs.mentions, enabled = !prefs.doNotDisturb) { save({ p -> p.copy(mentions = it) }) }
        }
    }

    /**
     * A disabled row swaps the icon background to surface_alt and mutes both the icon and the
     * label. The subtitle is muted in either state, and enabled is passed on to the switch along
     * with onToggle.
     */
    private fun buildNotifToggleRow(
        parent: HdBuilder,
        icon: HdIconAtlas.Icon,
        iconColor: HdColorSpec,
        label: String,
        sub: String,
        checked: Boolean,
        enabled: Boolean = true,
        onToggle: (Boolean) -> Unit
    ) {
        parent.row(gap = 8f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { rb ->
            rb.stack(hAlign = HdAlign.CENTER, vAlign = HdAlign.CENTER, width = HdSizeSpec.Fixed(22f), height = HdSizeSpec.Fixed(22f)) { iconBox ->
                background = HdBackground(
                    if (enabled) HdColorSpec.Token("primary", 0.13f) else HdColorSpec.Token("surface_alt"),
                    radius = 11f
                )
                iconBox.icon(icon, 11f, if (enabled) iconColor else HdColorSpec.Token("text_dark_muted"))
            }
            rb.column(gap = 1f, width = HdSizeSpec.Weight(1f)) { tb ->
                tb.text(label, 9.2f, weight = HdTextLayout.Weight.BOLD,
                    color = if (enabled) HdColorSpec.Token("text_dark") else HdColorSpec.Token("text_dark_muted"))
                tb.text(sub, 7.4f, color = HdColorSpec.Token("text_dark_muted"))
            }
            rb.switch(checked = checked, enabled = enabled, onToggle = onToggle)
        }
    }

    /** Change the active tab; switching to DMs or notifications refreshes their data. */
    private fun switchTab(next: Tab) {
        // Returning early on the same tab means tapping the active nav item again triggers no
        // refetch.
        if (tab == next) return
        tab = next
        // FEED refreshes nothing here; it depends on the fetch in method_25426 and on onLoadMore.
        when (next) {
            Tab.DMS -> SocialDmCache.refreshThreads()
            Tab.NOTIFICATIONS -> SocialNotificationCache.refresh()
            Tab.FEED -> Unit
        }
    }

    private fun buildEmptyState(sb: HdBuilder, icon: HdIconAtlas.Icon, message: String) {
        // 70dp of vertical padding pushes the icon badge and the message well down into the scroll
        // area. The message is centre-aligned within the full width.
        sb.column(gap = 10f, align = HdAlign.CENTER, justify = HdAlign.CENTER, padding = HdPadding.symmetric(vertical = 70f), width = HdSizeSpec.Fill) { eb ->
            eb.column(
                padding = HdPadding.all(10f),
                background = HdBackground(fill = HdColorSpec.Fixed(0x22ffffff), radius = 20f)
            ) {
                it.icon(icon, 20f, HdColorSpec.Token("text_primary"))
            }
            eb.text(message, 10f, weight = HdTextLayout.Weight.MEDIUM, color = HdColorSpec.Token("text_primary"), align = HdAlign.CENTER)
        }
    }
}
