/*
 * Shows one player's social profile in the smartphone UI and, on the local player's own profile,
 * an inline form for editing it. buildContent reads the profile, posts and follower lists from
 * SocialProfileCache on every build. It then draws either a loading placeholder, the edit form, or
 * the trainer card followed by the body of activeTab. Click handlers change this screen's own
 * fields (tab, expanded team tile, edit choices) or send packets to the server. Apart from the
 * local like toggle, results appear only after the caches hold new data and the screen builds
 * again. enterEditMode must run before the form is used, because it seeds the edit fields and the
 * two text inputs that saveProfile reads back.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.selvomex.cobblemon_smartphone.client.social.CallState
import com.selvomex.cobblemon_smartphone.client.social.MutedPlayers
import com.selvomex.cobblemon_smartphone.client.social.SocialClientSession
import com.selvomex.cobblemon_smartphone.client.social.SocialFeedCache
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.client.social.SocialProfileCache
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBackground
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColors
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.compat.voicechat.VoiceChatBridge
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.CallActionPacket
import com.selvomex.cobblemon_smartphone.network.packet.ChallengeBattlePacket
import com.selvomex.cobblemon_smartphone.network.packet.ChallengeTradePacket
import com.selvomex.cobblemon_smartphone.network.packet.DeletePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.LikePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.MutePlayerPacket
import com.selvomex.cobblemon_smartphone.network.packet.PinPostPacket
import com.selvomex.cobblemon_smartphone.network.packet.ReportContentPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestProfileListPacket.ListType
import com.selvomex.cobblemon_smartphone.network.packet.ToggleFollowPacket
import com.selvomex.cobblemon_smartphone.network.packet.UpdateProfilePacket
import com.selvomex.cobblemon_smartphone.network.packet.VotePollPacket
import com.selvomex.cobblemon_smartphone.social.CallStatus
import com.selvomex.cobblemon_smartphone.social.ReportTargetType
import com.selvomex.cobblemon_smartphone.social.SocialProfileView
import com.selvomex.cobblemon_smartphone.social.SocialTrainerSummary
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import java.util.UUID

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_437

/**
 * targetUuid picks the profile that is shown. fallbackName stands in for the player's name until
 * the cached profile has one. returnScreen, when set, builds the screen that back navigation
 * opens.
 */
class SocialProfileScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    private val targetUuid: UUID,
    private val fallbackName: String = "",
    private val returnScreen: (() -> class_437)? = null,
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43470("Profile")) {

    /**
     * The large viewport gives the trainer card, the grids and the edit form the bigger phone
     * area.
     */
    override val viewportMode: HdPhoneScreen.ViewportMode = HdPhoneScreen.ViewportMode.Large
    override val showBezelHdBadge = true

    /**
     * POSTS, PHOTOS and TEAM come from the tab bar. FOLLOWERS and FOLLOWING are reached only
     * through the counter chips.
     */
    enum class ProfileTab { POSTS, PHOTOS, TEAM, FOLLOWERS, FOLLOWING }

    /** Drei Modellansichten → drei States, damit sich keine teilt. */
    private val partnerModelState = FloatingState()
    /**
     * One state serves every post card in the list, because all of them render in the same scroll
     * view.
     */
    private val postModelState = FloatingState()
    /**
     * Shared by every team tile and by the expanded attachment box, since both appear only on the
     * TEAM tab. partnerModelState is likewise shared by the trainer card plate and the edit form's
     * party tiles, which never render in the same build.
     */
    private val teamModelState = FloatingState()

    /**
     * Kept across builds, so the chosen tab survives a refresh of the cached profile. A new
     * instance starts on POSTS, including one built by a returnScreen factory.
     */
    private var activeTab = ProfileTab.POSTS
    /**
     * Index into profile.teamShowcase, or null when no tile is expanded.
     */
    private var expandedTeamIndex: Int? = null
    /**
     * Set only by enterEditMode. It is cleared by back, by cancel and by saveProfile. buildContent
     * shows the form only when the profile is also the local player's.
     */
    private var editing = false
    /**
     * -1 means no party tile was picked, 0..5 is the picked party slot and -2 is "clear partner".
     * enterEditMode resets it to -1.
     */
    private var editFavoriteSlot = -1
    /**
     * Holds a type name from BANNER_TYPES or the stored profile value. An empty value means the
     * default theme colour.
     */
    private var editBannerType = ""
    /**
     * 0 means no team action, 1 means sync the party and -1 means clear the team. One variable
     * holds both buttons, so picking one deselects the other.
     */
    private var editSyncTeamAction = 0
    /**
     * The three privacy flags are copied from the profile in enterEditMode and sent unchanged by
     * saveProfile. Their switches only rewrite these fields, so nothing reaches the server before
     * save.
     */
    private var editShowTeam = true
    private var editAcceptInteractions = true
    private var editDmMutualOnly = false

    /**
     * Compared against the local player's UUID on every read. With no local player the result is
     * false.
     */
    private val isOwnProfile: Boolean
        get() = class_310.method_1551().field_1724?.method_5667() == targetUuid

    /**
     * The parent setup runs first. The profile request is made here rather than in buildContent,
     * so it is not repeated on every build.
     */
    override fun method_25426() {
        super.method_25426()
        // Asks the cache for this profile. buildContent shows the loading state until getProfile
        // returns a value.
        SocialProfileCache.request(targetUuid)
    }

    override fun onBackPressed() {
        // Back first leaves edit mode without saving and stays on this screen. Only a second back
        // navigates away.
        if (editing) {
            // Only the flag is cleared. The edit fields keep their values, as they do with the
            // cancel button.
            editing = false
            return
        }
        // The same client instance is read again on each call rather than kept in a field.
        val mc = class_310.method_1551()
        // returnScreen is a factory called at navigation time, so a fresh screen is built each
        // time. Without one, the social home screen opens.
        mc.method_1507(returnScreen?.invoke() ?: SocialScreen(color, smartphoneStack))
    }

    /**
     * Rebuilds the whole screen from the current fields and cache contents in three parts: header,
     * scroll area and bottom nav. Every state change made by a click shows up on the next call to
     * this method.
     */
    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        // Null until the cache has answered the request from method_25426. Each branch below
        // checks this value before using the profile.
        val profile = SocialProfileCache.getProfile(targetUuid)
        // A non-null profile with a blank name falls back to fallbackName. With no profile yet,
        // fallbackName is used, or the localized "profile" label if it is blank too.
        val displayName = profile?.name?.ifBlank { fallbackName } ?: fallbackName.ifBlank { SocialComponents.lang("profile") }
        // The own profile always shows the localized "my_profile" title instead of the name. The
        // subtitle is chosen in order: edit mode first, then the loading case, then the status.
        builder.appHeader(
            title = if (isOwnProfile) SocialComponents.lang("my_profile") else displayName,
            subtitle = when {
                // For example, while editing with a loaded profile whose status is "Trading", the
                // subtitle reads the edit_profile text, not "Trading".
                editing -> SocialComponents.lang("edit_profile")
                profile == null -> SocialComponents.lang("profile")
                else -> profile.status?.ifBlank { SocialComponents.lang("trainer_role") } ?: SocialComponents.lang("profile")
            },
            icon = HdIconAtlas.Icon.USER,
            iconColor = HdColorSpec.Token("primary"),
        ) { hb ->
            if (isOwnProfile && profile != null) {
                // This header save does the same as the form's save button, so either one submits
                // the edits.
                if (editing) {
                    // Compact save button in the header, shown only while the form is open.
                    hb.button(
                        label = SocialComponents.lang("save_bio"),
                        icon = HdIconAtlas.Icon.CHECK,
                        variant = ButtonNode.Variant.PRIMARY,
                        fontSizeDp = 8.2f,
                        radiusDp = 8f,
                    ) { b ->
                        b.padding = HdPadding.symmetric(8f, 4f)
                        // Icon and padding are set smaller here than on the form's own save button
                        // so the button fits in the header row.
                        b.iconSizeDp = 10f
                        // saveProfile plays the click sound itself, so it is not played here as
                        // well.
                        b.onClick = { saveProfile() }
                    }
                } else {
                    // Icon-only edit button. The tooltip gives it a label.
                    hb.button(
                        icon = HdIconAtlas.Icon.EDIT,
                        variant = ButtonNode.Variant.SURFACE,
                        radiusDp = 8f,
                    ) { b ->
                        b.padding = HdPadding.all(4.5f)
                        // The icon is set slightly larger than on the save button because this
                        // button has no text.
                        b.iconSizeDp = 11f
                        b.tooltip = SocialComponents.lang("edit_profile")
                        // Opens the inline form seeded from the profile as currently cached.
                        b.onClick = { playClickSound(); enterEditMode(profile) }
                    }
                }
            }
        }

        // The id includes the profile, the edit flag and the tab, so changing any of them gives a
        // new scroll id and one view's scroll offset is not carried into another.
        builder.scroll(
            id = "profile_scroll_${targetUuid}_${editing}_${activeTab.name}",
            gap = 7f,
            padding = HdPadding.symmetric(7f, 6f),
        ) { sb ->
            when {
                // The loading placeholder reuses buildEmptyState with the user icon.
                profile == null -> buildEmptyState(sb, HdIconAtlas.Icon.USER, SocialComponents.lang("loading"))
                // Editing needs both the flag and ownership. While the profile is null the loading
                // state wins, even in edit mode.
                editing && isOwnProfile -> {
                    // The form replaces the card and tabs completely, so the header save and the
                    // form save are the only ways to submit.
                    buildEditForm(sb, profile, theme)
                }
                else -> {
                    // The card and tab bar appear on every tab. Only the content below them
                    // changes with activeTab.
                    buildTrainerCard(sb, profile, theme)
                    // The tab bar shows only three of the five tabs. On FOLLOWERS and FOLLOWING
                    // none of its pills is selected.
                    buildTabBar(sb, profile)
                    when (activeTab) {
                        ProfileTab.POSTS -> buildPostsTab(sb, profile, theme, photosOnly = false)
                        ProfileTab.PHOTOS -> buildPostsTab(sb, profile, theme, photosOnly = true)
                        ProfileTab.TEAM -> buildTeamAndStatsTab(sb, profile, theme)
                        // Both list tabs share one builder and differ only in the ListType passed
                        // to the cache.
                        ProfileTab.FOLLOWERS -> buildTrainerListTab(sb, ListType.FOLLOWERS)
                        ProfileTab.FOLLOWING -> buildTrainerListTab(sb, ListType.FOLLOWING)
                    }
                }
            }
        }

        // An empty selection leaves every bottom-nav item unhighlighted on this screen. "discover"
        // opens DmNewScreen rather than a SocialScreen tab.
        SocialComponents.buildBottomNav(builder, activeId = "") { dest ->
            playClickSound()
            // The click sound plays before the match, so a destination id not listed here still
            // plays it but opens nothing.
            when (dest) {
                "feed" -> class_310.method_1551().method_1507(SocialScreen(color, smartphoneStack, initialTab = SocialScreen.Tab.FEED))
                "dms" -> class_310.method_1551().method_1507(SocialScreen(color, smartphoneStack, initialTab = SocialScreen.Tab.DMS))
                "alerts" -> class_310.method_1551().method_1507(SocialScreen(color, smartphoneStack, initialTab = SocialScreen.Tab.NOTIFICATIONS))
                "discover" -> class_310.method_1551().method_1507(DmNewScreen(color, smartphoneStack))
            }
        }
    }

    // --- Trainer card (header of the profile) --------------------------

    private fun buildTrainerCard(sb: HdBuilder, profile: SocialProfileView, theme: SmartphoneTheme) {
        // A blank bannerType falls back to the theme's primary color for the stripe and the
        // partner plate.
        val bannerTypeColor = if (profile.bannerType.isNotBlank()) {
            // The colour comes from the same type table that the edit form's chips use.
            PokeInfoDetailScreen.typeColor(profile.bannerType)
        } else theme.colors.primary
        // Zero padding lets the banner row reach the card's edges. The body column below adds its
        // own padding.
        sb.card(
            gap = 7f,
            padding = HdPadding.all(0f),
            radiusDp = 12f,
        ) { card ->
            // Banner stripe in the type color.
            card.row(
                gap = 6f,
                align = HdAlign.CENTER,
                padding = HdPadding.symmetric(10f, 6f),
                width = HdSizeSpec.Fill,
                background = HdBackground(
                    fill = HdColorSpec.Fixed(bannerTypeColor),
                    radius = 11f,
                ),
            ) { b ->
                // Status indicator
                b.row(5f, align = HdAlign.CENTER, width = HdSizeSpec.Weight(1f)) { r ->
                    r.column(width = HdSizeSpec.Fixed(7f), height = HdSizeSpec.Fixed(7f),
                        background = HdBackground(
                            fill = if (profile.isOnline) HdColorSpec.Token("success") else HdColorSpec.Fixed(0xFF94A3B8.toInt()),
                            radius = 3.5f,
                        )) {}
                    // The label follows the same isOnline flag as the dot before it.
                    r.text(
                        text = if (profile.isOnline) SocialComponents.lang("online") else SocialComponents.lang("offline"),
                        fontSizeDp = 7.8f,
                        weight = HdTextLayout.Weight.BOLD,
                        color = HdColorSpec.Fixed(0xFFFFFFFF.toInt()),
                    )
                    // The mutual badge is never shown on one's own profile.
                    if (profile.isMutualFollow && !isOwnProfile) {
                        // The translucent black fill darkens the banner behind the badge, whatever
                        // type colour the banner has.
                        r.row(2f, align = HdAlign.CENTER, padding = HdPadding.symmetric(5f, 1f),
                            background = HdBackground(
                                fill = HdColorSpec.Fixed(0x38000000),
                                radius = 6f,
                            )) { rb ->
                            rb.icon(HdIconAtlas.Icon.STAR_FILLED, sizeDp = 7.5f, tint = HdColorSpec.Token("gold"))
                            // The badge text is white on the darkened banner, like the online
                            // label.
                            rb.text(SocialComponents.lang("mutual_badge"), fontSizeDp = 7.2f, weight = HdTextLayout.Weight.BOLD,
                                color = HdColorSpec.Fixed(0xFFFFFFFF.toInt()))
                        }
                    }
                }
                // The type label appears only when a banner type is set. It is looked up under a
                // lowercased key, so a stored value in any case resolves.
                if (profile.bannerType.isNotBlank()) {
                    // The chip uses the same translucent fill as the mutual badge.
                    b.row(padding = HdPadding.symmetric(5f, 1.5f),
                        background = HdBackground(
                            fill = HdColorSpec.Fixed(0x38000000),
                            radius = 5f,
                        )) { rb ->
                        val key = "cobblemon.type." + profile.bannerType.lowercase()
                        // method_43471 makes a translatable text and .string resolves it against
                        // the current language.
                        rb.text(class_2561.method_43471(key).string,
                            fontSizeDp = 7.2f, weight = HdTextLayout.Weight.BOLD,
                            color = HdColorSpec.Fixed(0xFFFFFFFF.toInt()))
                    }
                }
            }

            // Body content
            card.column(gap = 7f, padding = HdPadding.only(2f, 10f, 10f, 10f),
                width = HdSizeSpec.Fill) { body ->
                // Avatar + favorite pokemon + name row
                body.row(gap = 9f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { top ->
                    top.avatar(
                        uuid = profile.uuid,
                        playerName = profile.name,
                        skinUrl = profile.skinUrl,
                        sizeDp = 38f,
                    )
                    // Weight 1 lets the name column take the space left between the avatar and the
                    // partner plate.
                    top.column(2f, width = HdSizeSpec.Weight(1f)) { col ->
                        col.text(
                            text = profile.name.ifBlank { fallbackName.ifBlank { SocialComponents.lang("profile") } },
                            fontSizeDp = 11.2f,
                            weight = HdTextLayout.Weight.BOLD,
                            color = HdColorSpec.Token("text_dark"),
                        )
                        // A blank status shows the localized trainer role instead.
                        col.text(
                            text = profile.status.ifBlank { SocialComponents.lang("trainer_role") },
                            fontSizeDp = 8.4f,
                            color = HdColorSpec.Token("primary"),
                            weight = HdTextLayout.Weight.MEDIUM,
                        )
                    }
                    // Favorite partner on a plate tinted with the banner color.
                    profile.favoriteSpecies?.let { species ->
                        top.stack(hAlign = HdAlign.CENTER, vAlign = HdAlign.CENTER,
                            width = HdSizeSpec.Fixed(48f), height = HdSizeSpec.Fixed(48f)) { box ->
                            this.background = HdBackground(
                                fill = HdColorSpec.Fixed(HdColors.mix(theme.colors.headerNavy, bannerTypeColor, 0.38f)),
                                radius = 9f,
                                borderWidthDp = 0.8f,
                                borderColor = HdColorSpec.Fixed(0x44FFFFFF),
                            )
                            // The tooltip joins the localized label and the species name with ":
                            // ".
                            this.tooltip = SocialComponents.lang("favorite_pokemon") + ": " +
                                SocialComponents.speciesName(species)
                            // Drawn 4dp smaller than the 48dp plate, which leaves a margin inside
                            // its border.
                            box.pokemonView(
                                species = species,
                                aspects = profile.favoriteAspects,
                                sizeDp = 44f,
                                state = partnerModelState,
                            )
                        }
                    }
                }
                // Bio
                body.text(
                    text = profile.bio.ifBlank { SocialComponents.lang("no_bio") },
                    fontSizeDp = 9f,
                    color = if (profile.bio.isBlank()) HdColorSpec.Token("text_dark_muted")
                            else HdColorSpec.Token("text_dark"),
                    wrap = true,
                ) { it.width = HdSizeSpec.Fill }

                // Counters row (tap to switch tab).
                body.row(
                    gap = 4f,
                    align = HdAlign.CENTER,
                    width = HdSizeSpec.Fill,
                    padding = HdPadding.symmetric(4f, 5f),
                    background = HdBackground(
                        fill = HdColorSpec.Token("surface_alt"),
                        radius = 8f,
                        borderWidthDp = 0.7f,
                        borderColor = HdColorSpec.Token("primary_border", 0.5f),
                    )
                ) { row ->
                    buildCounterChip(
                        parent = row,
                        value = profile.postCount.toString(),
                        label = SocialComponents.lang("posts_label"),
                        active = activeTab == ProfileTab.POSTS,
                        onClick = { switchTab(ProfileTab.POSTS) },
                    )
                    // Tapping a follower or following count goes through switchTab, which also
                    // requests that list from the server.
                    buildCounterChip(
                        parent = row,
                        value = profile.followerCount.toString(),
                        label = SocialComponents.lang("followers_label"),
                        active = activeTab == ProfileTab.FOLLOWERS,
                        onClick = { switchTab(ProfileTab.FOLLOWERS) },
                    )
                    // The chip is highlighted only while its own tab is active.
                    buildCounterChip(
                        parent = row,
                        value = profile.followingCount.toString(),
                        label = SocialComponents.lang("following_label"),
                        active = activeTab == ProfileTab.FOLLOWING,
                        onClick = { switchTab(ProfileTab.FOLLOWING) },
                    )
                }

                // Action row.
                if (isOwnProfile) {
                    // Opens the same inline form as the header edit button.
                    body.button(
                        label = SocialComponents.lang("edit_profile"),
                        icon = HdIconAtlas.Icon.EDIT,
                        variant = ButtonNode.Variant.PRIMARY,
                        fontSizeDp = 8.8f,
                        radiusDp = 8f,
                    ) { b ->
                        b.width = HdSizeSpec.Fill
                        b.padding = HdPadding.symmetric(10f, 5f)
                        b.iconSizeDp = 10.5f
                        b.onClick = { playClickSound(); enterEditMode(profile) }
                    }
                } else {
                    // Other players get follow, message, call and mute buttons, plus battle and
                    // trade when allowed.
                    buildOtherPlayerActions(body, profile)
                }
            }
        }
    }

    /**
     * Counter chip used as a tab switch. The wrapper plays the click sound, so callers pass
     * onClick without one.
     */
    private fun buildCounterChip(
        parent: HdBuilder,
        value: String,
        label: String,
        active: Boolean,
        onClick: () -> Unit,
    ) {
        // Weight 1 splits the counter row evenly among the three chips. Only the active chip gets
        // a background.
        parent.column(
            gap = 1f,
            align = HdAlign.CENTER,
            width = HdSizeSpec.Weight(1f),
            padding = HdPadding.symmetric(4f, 2f),
            background = if (active) HdBackground(
                fill = HdColorSpec.Token("primary", 0.16f),
                radius = 6f,
            ) else null,
        ) { col ->
            this.onClick = { playClickSound(); onClick() }
            // The count is shown in larger bold text over its smaller muted label.
            col.text(value, fontSizeDp = 10.2f, weight = HdTextLayout.Weight.BOLD,
                color = HdColorSpec.Token("text_dark"))
            // The label uses the muted text token.
            col.text(label, fontSizeDp = 7.4f,
                color = HdColorSpec.Token("text_dark_muted"))
        }
    }

    /**
     * Builds the buttons for someone else's profile. It reads the follow flags from the cached
     * profile and the allowed features from the session capabilities, all at build time.
     */
    private fun buildOtherPlayerActions(body: HdBuilder, profile: SocialProfileView) {
        // Both flags come from the server's view of the relationship, not from anything this
        // screen tracks.
        val isFollowed = profile.isFollowedByMe
        val isMutual = profile.isMutualFollow
        // The capabilities decide which challenge buttons can appear at all.
        val caps = SocialClientSession.capabilities

        // The first row holds follow, message, an optional call button and mute.
        body.row(gap = 5f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row1 ->
            row1.button(
                label = if (isFollowed) "✓ " + SocialComponents.lang("feed_following") else "+ " + SocialComponents.lang("follow"),
                variant = if (isFollowed) ButtonNode.Variant.SURFACE else ButtonNode.Variant.PRIMARY,
                fontSizeDp = 8.4f,
                radiusDp = 8f,
            ) { b ->
                b.width = HdSizeSpec.Weight(1f)
                // Follow and message share the row through equal weights. The icon buttons keep
                // their natural width.
                b.padding = HdPadding.symmetric(8f, 4.5f)
                // The tooltip key switches between unfollow and follow using the same
                // isFollowedByMe value as the label.
                b.tooltip = class_2561.method_43471(
                    if (isFollowed) "cobblemon_smartphone.tooltip.social_unfollow"
                    else "cobblemon_smartphone.tooltip.social_follow"
                ).string
                // No local state changes here. The label keeps showing profile.isFollowedByMe
                // until the cached profile is updated.
                b.onClick = { playClickSound(); ToggleFollowPacket(targetUuid).sendToServer() }
            }
            // DMs are blocked only when the target allows mutual follows alone and the follow is
            // not mutual. Otherwise the button is enabled.
            val dmAllowed = !profile.dmMutualOnly || isMutual
            // When disabled, the button shows the mutual-only hint as its tooltip instead of the
            // open-conversation text.
            row1.button(
                label = SocialComponents.lang("tab_dms"),
                icon = HdIconAtlas.Icon.MESSAGE,
                variant = ButtonNode.Variant.SURFACE,
                fontSizeDp = 8.4f,
                radiusDp = 8f,
                enabled = dmAllowed,
            ) { b ->
                b.width = HdSizeSpec.Weight(1f)
                // Same size as the follow button, so the two line up.
                b.padding = HdPadding.symmetric(8f, 4.5f)
                // The icon is set to 10dp, matching the challenge buttons below.
                b.iconSizeDp = 10f
                b.tooltip = if (dmAllowed) class_2561.method_43471("cobblemon_smartphone.tooltip.social_open_conversation").string
                    else SocialComponents.lang("dm_mutual_only_hint")
                // The thread opens with the uuid and name from the cached profile.
                b.onClick = {
                    playClickSound()
                    class_310.method_1551().method_1507(
                        DmThreadScreen(color, smartphoneStack, profile.uuid, profile.name)
                    )
                }
            }
            // Call button, hidden when calls are unavailable. Tapping it
            // during a call with this player hangs up.
            if (callAvailable()) {
                // Read once per build for the button's style. The click handler below checks
                // CallState again at click time.
                val inCallWithThem = CallState.isBusyWith(targetUuid)
                // DANGER styling marks a call with this player that can be ended from here.
                row1.button(
                    icon = HdIconAtlas.Icon.PHONE,
                    variant = if (inCallWithThem) ButtonNode.Variant.DANGER else ButtonNode.Variant.SURFACE,
                    radiusDp = 8f,
                ) { b ->
                    b.padding = HdPadding.all(4.5f)
                    // Same icon size as the mute button next to it.
                    b.iconSizeDp = 11f
                    // The tooltip reads "end" while busy with this player or while an outgoing
                    // call to them is pending. In every other state it reads "start".
                    val callTipKey = if (!inCallWithThem &&
                        (CallState.status != CallStatus.OUTGOING || CallState.otherUuid != targetUuid)
                    ) "social_call_start" else "social_call_end"
                    // The key is built by inserting callTipKey into the tooltip prefix.
                    b.tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.$callTipKey").string
                    // Three cases at click time: busy with this player sends HANGUP, idle sends
                    // START, and any other state, such as a call with someone else, sends nothing.
                    // The click sound still plays in every case.
                    b.onClick = {
                        playClickSound()
                        if (CallState.isBusyWith(targetUuid)) {
                            // HANGUP is sent with this player's uuid as the target.
                            CallActionPacket(CallActionPacket.Action.HANGUP, targetUuid).sendToServer()
                        } else if (CallState.isIdle) {
                            // START is sent with this player's uuid as the target.
                            CallActionPacket(CallActionPacket.Action.START, targetUuid).sendToServer()
                        }
                    }
                }
            }
            // Read from the local mute list at build time, so the bell shows DANGER styling while
            // this player is muted.
            val muted = MutedPlayers.contains(targetUuid)
            // An icon-only toggle. Its state shows through the variant rather than a label.
            row1.button(
                icon = HdIconAtlas.Icon.BELL,
                variant = if (muted) ButtonNode.Variant.DANGER else ButtonNode.Variant.SURFACE,
                radiusDp = 8f,
            ) { b ->
                b.padding = HdPadding.all(4.5f)
                // Matches the call button's icon size.
                b.iconSizeDp = 11f
                // The tooltip is the same whether the player is muted or not.
                b.tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_mute_player").string
                // The local list is flipped first, and the value toggle returns goes into the
                // packet, so the server is told the outcome of the local change.
                b.onClick = {
                    playClickSound()
                    MutePlayerPacket(targetUuid, MutedPlayers.toggle(targetUuid)).sendToServer()
                }
            }
        }

        // Battle/trade row — mutual follows only, and only while the profile
        // accepts interactions.
        val showBattle = isMutual && caps.battleEnabled && profile.acceptInteractions
        // For example, a mutual follow with interactions on, battles enabled and trades disabled
        // shows only the battle button. If the follow is not mutual, neither button shows and no
        // hint appears.
        val showTrade = isMutual && caps.tradeEnabled && profile.acceptInteractions
        // The second row is added only when at least one challenge can be offered, so no empty row
        // is left behind.
        if (showBattle || showTrade) {
            // The weighted buttons share the row, so a single visible button takes the full width.
            body.row(gap = 5f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row2 ->
                if (showBattle) {
                    // Sends only the target uuid. The server handles the challenge from there.
                    row2.button(
                        label = SocialComponents.lang("battle_action"),
                        icon = HdIconAtlas.Icon.SWORDS,
                        variant = ButtonNode.Variant.SURFACE,
                        fontSizeDp = 8.4f,
                        radiusDp = 8f,
                    ) { b ->
                        b.width = HdSizeSpec.Weight(1f)
                        // Same sizing as the first row's labelled buttons.
                        b.padding = HdPadding.symmetric(8f, 4.5f)
                        // Same icon size as the message button.
                        b.iconSizeDp = 10f
                        // The tooltip explains that this sends a battle challenge.
                        b.tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_battle_challenge").string
                        // Nothing changes locally after the challenge is sent.
                        b.onClick = { playClickSound(); ChallengeBattlePacket(targetUuid).sendToServer() }
                    }
                }
                // Checked on its own, so trade can show without battle.
                if (showTrade) {
                    // Built the same way as the battle button, with the trade icon and packet.
                    row2.button(
                        label = SocialComponents.lang("trade_action"),
                        icon = HdIconAtlas.Icon.TRADE,
                        variant = ButtonNode.Variant.SURFACE,
                        fontSizeDp = 8.4f,
                        radiusDp = 8f,
                    ) { b ->
                        b.width = HdSizeSpec.Weight(1f)
                        // Same sizing as the battle button.
                        b.padding = HdPadding.symmetric(8f, 4.5f)
                        // Same icon size as the battle button.
                        b.iconSizeDp = 10f
                        // The tooltip explains that this sends a trade challenge.
                        b.tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_trade_challenge").string
                        // Sends only the target uuid, like the battle challenge.
                        b.onClick = { playClickSound(); ChallengeTradePacket(targetUuid).sendToServer() }
                    }
                }
            }
        } else if (isMutual && !profile.acceptInteractions &&
            (caps.battleEnabled || caps.tradeEnabled)
        ) {
            // Explains why the challenge buttons are missing, but only when the only thing
            // blocking them is the other player's setting. If the server has both features
            // disabled, no hint is shown.
            body.text(
                text = SocialComponents.lang("interactions_private_hint"),
                fontSizeDp = 7.6f,
                color = HdColorSpec.Token("text_dark_muted"),
                align = HdAlign.CENTER,
            ) { it.width = HdSizeSpec.Fill }
        }
    }

    // --- Tab bar -------------------------------------------------------

    /**
     * Posts / Photos / Team tab row. Followers and Following are reached
     * through the counter chips in [buildTrainerCard].
     */
    private fun buildTabBar(sb: HdBuilder, profile: SocialProfileView) {
        // The bordered surface row sets the tab bar apart from the card above it.
        sb.row(
            gap = 4f,
            align = HdAlign.CENTER,
            padding = HdPadding.symmetric(4f, 4f),
            width = HdSizeSpec.Fill,
            background = HdBackground(
                fill = HdColorSpec.Token("surface"),
                radius = 10f,
                borderWidthDp = 0.8f,
                borderColor = HdColorSpec.Token("primary_border"),
            ),
        ) { tb ->
            tb.pill(
                text = SocialComponents.lang("posts_label"), icon = HdIconAtlas.Icon.FEED,
                selected = activeTab == ProfileTab.POSTS,
                onClick = { playClickSound(); switchTab(ProfileTab.POSTS) },
            )
            // Reads the same cached posts as the Posts tab, filtered in buildPostsTab.
            tb.pill(
                text = SocialComponents.lang("photos_tab"), icon = HdIconAtlas.Icon.IMAGE,
                selected = activeTab == ProfileTab.PHOTOS,
                onClick = { playClickSound(); switchTab(ProfileTab.PHOTOS) },
            )
            // The Team tab shows stats and the team showcase.
            tb.pill(
                text = SocialComponents.lang("team_stats_tab"), icon = HdIconAtlas.Icon.SPARKLES,
                selected = activeTab == ProfileTab.TEAM,
                onClick = { playClickSound(); switchTab(ProfileTab.TEAM) },
            )
        }
    }

    // --- Posts / Photos tab --------------------------------------------

    private fun buildPostsTab(
        sb: HdBuilder,
        profile: SocialProfileView,
        theme: SmartphoneTheme,
        photosOnly: Boolean,
    ) {
        // Posts are read from the profile cache for targetUuid. Nothing on this screen requests
        // them.
        val all = SocialProfileCache.getPosts(targetUuid)
        // The Photos tab is the Posts list limited to posts that have a photo. Both read the same
        // cached list.
        val posts = if (photosOnly) all.filter { it.photo != null } else all
        // Each tab has its own empty message and icon. The Photos tab can be empty even when Posts
        // is not.
        if (posts.isEmpty()) {
            // The label and the icon each follow photosOnly, so the two always match.
            val emptyLabel = if (photosOnly) SocialComponents.lang("no_photos")
                else SocialComponents.lang("no_posts_profile")
            // Shows the image icon on the Photos tab and the feed icon on the Posts tab.
            buildEmptyState(sb, if (photosOnly) HdIconAtlas.Icon.IMAGE else HdIconAtlas.Icon.FEED, emptyLabel)
            // Returns early, so no card is built when the list is empty.
            return
        }
        // Cards are built in the order the cache returns them. A pinned post is only marked, not
        // moved.
        for (post in posts) {
            // A pinnedPostId of 0 or less means nothing is pinned. The Photos tab never marks a
            // pin.
            val isPinned = !photosOnly && profile.pinnedPostId > 0L && post.id == profile.pinnedPostId
            // Every callback below closes over the current post. Opening the post and tapping
            // comment both open the same detail screen.
            SocialComponents.buildPostCard(
                builder = sb,
                post = post,
                colors = theme.colors,
                floatingState = postModelState,
                onOpenPost = {
                    playClickSound()
                    class_310.method_1551().method_1507(SocialPostDetailScreen(color, smartphoneStack, post))
                },
                onCommentClick = {
                    playClickSound()
                    class_310.method_1551().method_1507(SocialPostDetailScreen(color, smartphoneStack, post))
                },
                onLikeClick = {
                    playClickSound()
                    SocialFeedCache.toggleLikeLocally(post.id)
                    val optimistic = SocialProfileCache.toggleLikeLocally(targetUuid, post.id)
                    val nextLiked = optimistic ?: !post.likedByMe
                    LikePostPacket(post.id, nextLiked).sendToServer()
                },
                onDeleteClick = {
                    if (SocialComponents.canDeletePost(post)) {
                        // The sound plays only after canDeletePost allows the delete, so a refused
                        // tap is silent.
                        playClickSound()
                        // The card stays until the cache drops the post. Nothing is removed
                        // locally.
                        DeletePostPacket(post.id).sendToServer()
                    }
                },
                onReportClick = {
                    playClickSound()
                    ReportContentPacket(ReportTargetType.POST, post.id, "Inappropriate content").sendToServer()
                    class_310.method_1551().field_1724?.method_7353(
                        class_2561.method_43471("message.nbp.social.report_sent"),
                        false,
                    )
                },
                onHashtagClick = { tag ->
                    playClickSound()
                    SocialFeedCache.setHashtag(tag)
                    class_310.method_1551().method_1507(
                        SocialScreen(color, smartphoneStack, initialTab = SocialScreen.Tab.FEED)
                    )
                },
                onVotePoll = { idx ->
                    playClickSound()
                    VotePollPacket(post.id, idx).sendToServer()
                },
                onLoadPhoto = { photoId ->
                    playClickSound()
                    SocialPhotoClient.request(photoId)
                },
                isPinned = isPinned,
                // Only the own profile can change the pin.
                onPinClick = if (isOwnProfile) {
                    {
                        // The pin packet sends only the post id. The highlighted card changes when
                        // the cached pinnedPostId changes.
                        playClickSound()
                        // The server receives the post id to pin.
                        PinPostPacket(post.id).sendToServer()
                    }
                } else {
                    // Passing null means the card gets no pin action on other players' profiles.
                    null
                },
            )
        }
    }

    // --- Team + stats tab ---------------------------------------------

    private fun buildTeamAndStatsTab(sb: HdBuilder, profile: SocialProfileView, theme: SmartphoneTheme) {
        // Stats card.
        sb.card(gap = 7f, padding = HdPadding.all(10f), radiusDp = 11f) { card ->
            card.row(gap = 5f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { hdr ->
                hdr.icon(HdIconAtlas.Icon.SPARKLES, 11f, HdColorSpec.Token("primary"))
                // The header text uses the same style as the team showcase header.
                hdr.text(SocialComponents.lang("trainer_stats"), 9.2f,
                    weight = HdTextLayout.Weight.BOLD,
                    color = HdColorSpec.Token("text_dark"))
            }
            // Two columns fit the four stat boxes into a 2×2 grid.
            card.grid(
                columns = 2,
                spacingDp = 6f,
                runSpacingDp = 6f,
                width = HdSizeSpec.Fill,
            ) { grid ->
                buildStatBox(grid, SocialComponents.lang("stat_pokedex"),
                    "${profile.pokedexCaught} / ${profile.pokedexSeen}",
                    HdColorSpec.Token("primary"))
                // Shown as wins and losses, for example 12 wins and 3 losses reads "12W - 3L". The
                // Pokédex box above reads caught over seen, such as "40 / 95".
                buildStatBox(grid, SocialComponents.lang("stat_battles"),
                    "${profile.battleWins}W - ${profile.battleLosses}L",
                    HdColorSpec.Fixed(0xFFE34B4B.toInt()))
                // The trade count is shown as a plain number.
                buildStatBox(grid, SocialComponents.lang("stat_trades"),
                    profile.tradesCompleted.toString(), HdColorSpec.Fixed(0xFF2EAD5B.toInt()))
                // Shinies after the star and legendaries after the sparkle, both in one box.
                buildStatBox(grid, SocialComponents.lang("stat_shinies"),
                    "★ ${profile.shiniesCaught}  ✦ ${profile.legendariesCaught}",
                    HdColorSpec.Token("content_gold"))
            }
        }
        // Team showcase card.
        sb.card(gap = 7f, padding = HdPadding.all(10f), radiusDp = 11f) { card ->
            card.row(gap = 5f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { hdr ->
                hdr.icon(HdIconAtlas.Icon.STAR_FILLED, 11f, HdColorSpec.Token("content_gold"))
                // Weight 1 pushes the own-profile sync button to the right edge.
                hdr.text(SocialComponents.lang("team_showcase"), 9.2f,
                    weight = HdTextLayout.Weight.BOLD,
                    color = HdColorSpec.Token("text_dark")) { it.width = HdSizeSpec.Weight(1f) }
                // Other players' profiles never show the sync button.
                if (isOwnProfile) {
                    // A quick sync outside edit mode. It sends the cached bio, status, banner and
                    // privacy values back unchanged, with favoritePartySlot -1 and syncTeamAction
                    // 1, so only the team is asked to change.
                    hdr.button(
                        label = SocialComponents.lang("sync_party"),
                        icon = HdIconAtlas.Icon.REFRESH,
                        variant = ButtonNode.Variant.PRIMARY,
                        fontSizeDp = 7.6f,
                        radiusDp = 7f,
                    ) { b ->
                        b.padding = HdPadding.symmetric(6f, 3f)
                        // Smaller than the form's sync button so it fits in the header.
                        b.iconSizeDp = 9f
                        // It does not open or close edit mode and does not touch the edit fields.
                        b.onClick = {
                            playClickSound()
                            UpdateProfilePacket(
                                bio = profile.bio,
                                favoritePartySlot = -1,
                                status = profile.status,
                                bannerType = profile.bannerType,
                                syncTeamAction = 1,
                                showTeam = profile.showTeam,
                                acceptInteractions = profile.acceptInteractions,
                                dmMutualOnly = profile.dmMutualOnly,
                            ).sendToServer()
                        }
                    }
                }
            }
            // Privacy: a hidden team shows a note instead of the mons.
            if (!isOwnProfile && !profile.showTeam) {
                // The owner always sees their own team, even when showTeam is off.
                card.text(
                    text = SocialComponents.lang("team_private"),
                    fontSizeDp = 8.6f,
                    color = HdColorSpec.Token("text_dark_muted"),
                    align = HdAlign.CENTER,
                ) { it.width = HdSizeSpec.Fill }
            } else if (profile.teamShowcase.isEmpty()) {
                // An empty showcase gets a note rather than an empty grid.
                card.text(
                    text = SocialComponents.lang("team_empty"),
                    fontSizeDp = 8.6f,
                    color = HdColorSpec.Token("text_dark_muted"),
                    align = HdAlign.CENTER,
                ) { it.width = HdSizeSpec.Fill }
            } else {
                // Three columns. A full team of six fills two rows of tiles.
                card.grid(
                    columns = 3,
                    spacingDp = 5f,
                    runSpacingDp = 5f,
                    width = HdSizeSpec.Fill,
                ) { grid ->
                    profile.teamShowcase.forEachIndexed { idx, mon ->
                        val isExpanded = expandedTeamIndex == idx
                        // The expanded tile gets a tinted fill and a thicker primary border.
                        grid.column(
                            gap = 2f,
                            align = HdAlign.CENTER,
                            padding = HdPadding.all(5f),
                            width = HdSizeSpec.Fill,
                            background = HdBackground(
                                fill = if (isExpanded) HdColorSpec.Token("primary", 0.16f)
                                        else HdColorSpec.Token("surface_alt"),
                                radius = 8f,
                                borderWidthDp = if (isExpanded) 1.1f else 0.7f,
                                borderColor = if (isExpanded) HdColorSpec.Token("primary")
                                         else HdColorSpec.Token("primary_border"),
                            ),
                        ) { tile ->
                            this.onClick = {
                                playClickSound()
                                expandedTeamIndex = if (isExpanded) null else idx
                            }
                            // All tiles share teamModelState.
                            tile.pokemonView(
                                species = mon.species,
                                aspects = mon.aspects,
                                sizeDp = 36f,
                                state = teamModelState,
                            )
                            // A nickname wins. Without one, the localized species name is shown.
                            tile.text(
                                text = mon.nickname ?: SocialComponents.speciesName(mon.species),
                                fontSizeDp = 7.6f,
                                weight = HdTextLayout.Weight.BOLD,
                                color = HdColorSpec.Token("text_dark"),
                                align = HdAlign.CENTER,
                            ) { it.width = HdSizeSpec.Fill }
                            // The level is shown as "Lv." followed by the number, for example
                            // "Lv.42".
                            tile.text("Lv.${mon.level}", fontSizeDp = 7f,
                                color = HdColorSpec.Token("text_dark_muted"))
                        }
                    }
                }

                // getOrNull guards against a stale index. If a refreshed profile has fewer team
                // entries than before, expandedTeamIndex can point past the end, and nothing is
                // expanded.
                val expanded = expandedTeamIndex?.let { idx -> profile.teamShowcase.getOrNull(idx) }
                // The detail box sits below the grid, inside the same card.
                if (expanded != null) {
                    // The full-size box, not the compact one, for the selected team member.
                    SocialComponents.buildPokemonAttachmentBox(
                        builder = card,
                        attachment = expanded,
                        colors = theme.colors,
                        floatingState = teamModelState,
                        compact = false,
                    )
                }
            }
        }
    }

    /**
     * One stat tile with a muted label above a bold value in the accent colour.
     */
    private fun buildStatBox(parent: HdBuilder, label: String, value: String, accent: HdColorSpec) {
        // Fill width lets each box take its whole grid cell.
        parent.column(
            gap = 2f,
            width = HdSizeSpec.Fill,
            padding = HdPadding.symmetric(8f, 6f),
            background = HdBackground(
                fill = HdColorSpec.Token("surface_alt"),
                radius = 8f,
                borderWidthDp = 0.7f,
                borderColor = HdColorSpec.Token("primary_border", 0.5f),
            )
        ) { box ->
            box.text(label, fontSizeDp = 7.4f,
                color = HdColorSpec.Token("text_dark_muted"))
            // Only the value uses the accent colour. The label stays muted.
            box.text(value, fontSizeDp = 9.8f, weight = HdTextLayout.Weight.BOLD, color = accent)
        }
    }

    // --- Followers / Following list tab -------------------------------

    private fun buildTrainerListTab(sb: HdBuilder, type: ListType) {
        // Reads whatever the cache holds. switchTab asks for fresh data when the tab is chosen.
        val list = SocialProfileCache.getList(targetUuid, type)
        // An empty list shows "loading" while a request is in flight. Only after that does it
        // report no followers or no following.
        if (list.isEmpty()) {
            // Checked only when the list is empty. A non-empty list is shown even while a reload
            // is running.
            val isLoading = SocialProfileCache.isListLoading(targetUuid, type)
            val msg = if (isLoading) SocialComponents.lang("loading")
                else if (type == ListType.FOLLOWERS) SocialComponents.lang("no_followers")
                else SocialComponents.lang("no_following")
            // The users icon is used for all three messages.
            buildEmptyState(sb, HdIconAtlas.Icon.USERS, msg)
            // Returns early, so no summary card is built.
            return
        }
        // One card per trainer, in cache order.
        for (trainer in list) {
            // Each card opens that trainer's profile.
            buildTrainerSummaryCard(sb, trainer)
        }
    }

    /**
     * The summary card that opens a profile when clicked.
     */
    private fun buildTrainerSummaryCard(sb: HdBuilder, trainer: SocialTrainerSummary) {
        // The new screen's return factory rebuilds this screen with the same uuid, fallbackName
        // and returnScreen. Repeated back presses therefore walk back along the chain. The rebuilt
        // screen is a fresh instance, so it starts on POSTS, not on the list it was opened from.
        sb.card(
            padding = HdPadding.symmetric(9f, 7f),
            onClick = {
                playClickSound()
                class_310.method_1551().method_1507(SocialProfileScreen(color, smartphoneStack,
                    targetUuid = trainer.uuid, fallbackName = trainer.name,
                    returnScreen = { SocialProfileScreen(color, smartphoneStack, targetUuid = targetUuid, fallbackName = fallbackName, returnScreen = returnScreen) }))
            },
        ) { card ->
            this.tooltip = class_2561.method_43471("cobblemon_smartphone.tooltip.social_view_profile").string
            // Avatar, name and status column, mutual star and online dot, in that order.
            card.row(gap = 8f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                row.avatar(
                    uuid = trainer.uuid,
                    playerName = trainer.name,
                    skinUrl = trainer.skinUrl,
                    sizeDp = 26f,
                )
                // Weight 1 keeps the star and the dot at the right edge.
                row.column(gap = 1f, width = HdSizeSpec.Weight(1f)) { col ->
                    col.text(trainer.name, fontSizeDp = 10f, weight = HdTextLayout.Weight.BOLD,
                        color = HdColorSpec.Token("text_dark"))
                    // A blank status falls back to the trainer role text, as on the trainer card.
                    col.text(
                        trainer.status.ifBlank { SocialComponents.lang("trainer_role") },
                        fontSizeDp = 7.8f,
                        color = HdColorSpec.Token("text_dark_muted"),
                    )
                }
                // The star appears only for mutual follows.
                if (trainer.isMutualFollow) {
                    // Uses the content_gold token.
                    row.icon(HdIconAtlas.Icon.STAR_FILLED, sizeDp = 10f,
                        tint = HdColorSpec.Token("content_gold"))
                }
                // The online dot uses the same colours as the one on the trainer card.
                row.column(
                    width = HdSizeSpec.Fixed(7f),
                    height = HdSizeSpec.Fixed(7f),
                    background = HdBackground(
                        fill = if (trainer.isOnline) HdColorSpec.Token("success")
                                else HdColorSpec.Fixed(0xFF94A3B8.toInt()),
                        radius = 3.5f,
                    )
                ) {}
            }
        }
    }

    // --- Inline edit form ---------------------------------------------

    private fun buildEditForm(sb: HdBuilder, profile: SocialProfileView, theme: SmartphoneTheme) {
        // Bio + status fields (real inputs).
        sb.card(gap = 7f, padding = HdPadding.all(10f), radiusDp = 11f) { card ->
            card.text(SocialComponents.lang("edit_bio"), fontSizeDp = 8.4f,
                weight = HdTextLayout.Weight.BOLD,
                color = HdColorSpec.Token("primary"))
            // The value comes from the input state that enterEditMode seeded, not from the
            // profile, so typed text survives rebuilds.
            card.textInput(
                id = INPUT_BIO,
                placeholder = SocialComponents.lang("bio_placeholder"),
                maxLength = 150,
            ) { b ->
                b.width = HdSizeSpec.Fill
                // Both inputs share the same font size and padding.
                b.fontSizeDp = 9f
                b.padding = HdPadding.symmetric(8f, 5.5f)
            }
            // A thin divider separates the bio section from the status section.
            card.divider(thickness = 0.6f, color = HdColorSpec.Token("primary_border", 0.35f))
            // The status section header uses the same style as the bio header.
            card.text(SocialComponents.lang("trainer_status"), fontSizeDp = 8.4f,
                weight = HdTextLayout.Weight.BOLD,
                color = HdColorSpec.Token("primary"))
            // A limit of 40 here. saveProfile and the preset chips enforce the same limit.
            card.textInput(
                id = INPUT_STATUS,
                placeholder = SocialComponents.lang("status_placeholder"),
                maxLength = 40,
            ) { b ->
                b.width = HdSizeSpec.Fill
                b.fontSizeDp = 9f
                b.padding = HdPadding.symmetric(8f, 5.5f)
            }
            // Status presets: tap one instead of typing.
            card.flowRow(spacingDp = 4f, runSpacingDp = 4f, width = HdSizeSpec.Fill) { row ->
                for (key in STATUS_PRESET_KEYS) {
                    // Resolved once per build, so the chip label and the text it inserts are the
                    // same localized string.
                    val preset = SocialComponents.lang(key)
                    // One surface-style chip per preset key.
                    row.button(
                        label = preset,
                        variant = ButtonNode.Variant.SURFACE,
                        fontSizeDp = 7.4f,
                        radiusDp = 6f,
                    ) { b ->
                        b.padding = HdPadding.symmetric(6f, 2.5f)
                        // The preset replaces the whole status input. It is not appended.
                        b.onClick = {
                            playClickSound()
                            stateStore.input(INPUT_STATUS).apply {
                                // Capped at 40 to match the status input's maxLength, with the
                                // cursor placed after the text.
                                text = preset.take(40)
                                cursor = text.length
                            }
                        }
                    }
                }
            }
        }

        // Banner type chip row.
        sb.card(gap = 6f, padding = HdPadding.all(10f), radiusDp = 11f) { card ->
            card.text(SocialComponents.lang("banner_theme"), fontSizeDp = 8.4f,
                weight = HdTextLayout.Weight.BOLD,
                color = HdColorSpec.Token("primary"))
            // The default chip comes first, then one chip per entry in BANNER_TYPES, wrapping onto
            // new lines as needed.
            card.flowRow(spacingDp = 4f, runSpacingDp = 4f, width = HdSizeSpec.Fill) { flow ->
                run {
                    // A blank editBannerType is the "default" choice. This chip writes "" back for
                    // that reason.
                    val active = editBannerType.isBlank()
                    // The default chip uses the theme's primary colour, matching the stripe shown
                    // for a blank bannerType.
                    flow.row(
                        padding = HdPadding.symmetric(6f, 3f),
                        background = HdBackground(
                            fill = HdColorSpec.Token("primary"),
                            radius = 6f,
                            borderWidthDp = if (active) 1.4f else 0.5f,
                            borderColor = if (active) HdColorSpec.Fixed(0xFFFFFFFF.toInt())
                                     else HdColorSpec.Fixed(0x33000000),
                        ),
                    ) { chip ->
                        this.onClick = { playClickSound(); editBannerType = "" }
                        // The label is the localized banner_default text.
                        chip.text(
                            SocialComponents.lang("banner_default"),
                            fontSizeDp = 7.2f,
                            weight = HdTextLayout.Weight.BOLD,
                            color = HdColorSpec.Fixed(0xFFFFFFFF.toInt()),
                        )
                    }
                }
                // 18 chips, each filled with its own type colour.
                for (type in BANNER_TYPES) {
                    // Matched ignoring case because the stored bannerType may differ in case from
                    // the lowercase BANNER_TYPES entries.
                    val active = editBannerType.equals(type, ignoreCase = true)
                    // The colour comes from the same table the trainer card uses for the banner.
                    val typeColor = PokeInfoDetailScreen.typeColor(type)
                    // The selected chip gets a thicker white border. The others get a thin dark
                    // one.
                    flow.row(
                        padding = HdPadding.symmetric(6f, 3f),
                        background = HdBackground(
                            fill = HdColorSpec.Fixed(typeColor),
                            radius = 6f,
                            borderWidthDp = if (active) 1.4f else 0.5f,
                            borderColor = if (active) HdColorSpec.Fixed(0xFFFFFFFF.toInt())
                                     else HdColorSpec.Fixed(0x33000000),
                        ),
                    ) { chip ->
                        this.onClick = { playClickSound(); editBannerType = type }
                        // The chip text is the localized type name for that entry.
                        chip.text(
                            class_2561.method_43471("cobblemon.type.$type").string,
                            fontSizeDp = 7.2f,
                            weight = HdTextLayout.Weight.BOLD,
                            color = HdColorSpec.Fixed(0xFFFFFFFF.toInt()),
                        )
                    }
                }
            }
        }

        // Partner picker.
        sb.card(gap = 6f, padding = HdPadding.all(10f), radiusDp = 11f) { card ->
            card.row(gap = 6f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { hdr ->
                hdr.text(SocialComponents.lang("favorite_pokemon"), fontSizeDp = 8.4f,
                    weight = HdTextLayout.Weight.BOLD,
                    color = HdColorSpec.Token("primary")) { it.width = HdSizeSpec.Weight(1f) }
                // The button turns DANGER while -2 is selected. Tapping it again keeps -2, since
                // nothing here resets it.
                hdr.button(
                    label = SocialComponents.lang("clear_partner"),
                    variant = if (editFavoriteSlot == -2) ButtonNode.Variant.DANGER else ButtonNode.Variant.SURFACE,
                    fontSizeDp = 7.4f,
                    radiusDp = 6f,
                ) { b ->
                    b.padding = HdPadding.symmetric(6f, 2.5f)
                    // -2 marks the clear-partner choice, which saveProfile sends unchanged.
                    b.onClick = { playClickSound(); editFavoriteSlot = -2 }
                }
            }
            // The picker uses the live client party, not the cached profile, so it shows the
            // current team.
            val party = CobblemonClient.storage.party.slots
            // A fixed grid of six tiles, three per row.
            card.grid(
                columns = 3,
                spacingDp = 5f,
                runSpacingDp = 5f,
                width = HdSizeSpec.Fill,
            ) { grid ->
                for (slot in 0 until 6) {
                    // getOrNull covers both an index past the end of the list and an empty slot.
                    val mon = party.getOrNull(slot)
                    // Only the picked slot is highlighted. No tile is highlighted while the value
                    // is -1 or -2.
                    val active = editFavoriteSlot == slot
                    grid.column(
                        gap = 2f,
                        align = HdAlign.CENTER,
                        justify = HdAlign.CENTER,
                        padding = HdPadding.all(5f),
                        width = HdSizeSpec.Fill,
                        background = HdBackground(
                            fill = if (active) HdColorSpec.Token("primary", 0.18f)
                                    else HdColorSpec.Token("surface_alt"),
                            radius = 8f,
                            borderWidthDp = if (active) 1.2f else 0.7f,
                            borderColor = if (active) HdColorSpec.Token("primary")
                                    else HdColorSpec.Token("primary_border"),
                        ),
                    ) { tile ->
                        if (mon != null) {
                            // Only occupied slots get a click handler, so an empty slot can never
                            // become editFavoriteSlot.
                            this.onClick = { playClickSound(); editFavoriteSlot = slot }
                            // The resource identifier string is passed as the species for the
                            // model view.
                            tile.pokemonView(
                                species = mon.species.resourceIdentifier.toString(),
                                aspects = mon.aspects,
                                sizeDp = 34f,
                                state = partnerModelState,
                            )
                            // The nickname text is used when there is one. Otherwise the species
                            // name is shown.
                            tile.text(
                                text = mon.nickname?.string ?: mon.species.name,
                                fontSizeDp = 7.4f,
                                weight = HdTextLayout.Weight.BOLD,
                                color = HdColorSpec.Token("text_dark"),
                                align = HdAlign.CENTER,
                            ) { it.width = HdSizeSpec.Fill }
                        } else {
                            // An empty slot shows a dash and has no click handler.
                            tile.text("-", fontSizeDp = 9f,
                                color = HdColorSpec.Token("text_dark_muted"))
                        }
                    }
                }
            }
        }

        // Team sync action + clear-team toggle.
        sb.card(gap = 6f, padding = HdPadding.all(10f), radiusDp = 11f) { card ->
            card.text(SocialComponents.lang("team_showcase"), fontSizeDp = 8.4f,
                weight = HdTextLayout.Weight.BOLD,
                color = HdColorSpec.Token("primary"))
            // Two weighted buttons that write the same variable, so at most one is highlighted.
            card.row(gap = 6f, width = HdSizeSpec.Fill) { row ->
                row.button(
                    label = SocialComponents.lang("sync_party"),
                    icon = HdIconAtlas.Icon.REFRESH,
                    variant = if (editSyncTeamAction == 1) ButtonNode.Variant.PRIMARY else ButtonNode.Variant.SURFACE,
                    fontSizeDp = 8f,
                    radiusDp = 7f,
                ) { b ->
                    b.width = HdSizeSpec.Weight(1f)
                    // Both team buttons share the same padding.
                    b.padding = HdPadding.symmetric(7f, 4f)
                    // Both team buttons share the same icon size.
                    b.iconSizeDp = 9.5f
                    // Tapping sync again returns to 0. Tapping it while "clear" is selected
                    // replaces -1 with 1.
                    b.onClick = { playClickSound(); editSyncTeamAction = if (editSyncTeamAction == 1) 0 else 1 }
                }
                row.button(
                    label = SocialComponents.lang("clear_team"),
                    icon = HdIconAtlas.Icon.TRASH,
                    variant = if (editSyncTeamAction == -1) ButtonNode.Variant.DANGER else ButtonNode.Variant.SURFACE,
                    fontSizeDp = 8f,
                    radiusDp = 7f,
                ) { b ->
                    b.width = HdSizeSpec.Weight(1f)
                    // Same sizing as the sync button.
                    b.padding = HdPadding.symmetric(7f, 4f)
                    // Same icon size as the sync button.
                    b.iconSizeDp = 9.5f
                    // Mirror of the sync toggle: -1 when picked, 0 when tapped again.
                    b.onClick = { playClickSound(); editSyncTeamAction = if (editSyncTeamAction == -1) 0 else -1 }
                }
            }
        }

        // Privacy / reachability toggles.
        sb.card(gap = 7f, padding = HdPadding.all(10f), radiusDp = 11f) { card ->
            card.text(SocialComponents.lang("privacy_section"), fontSizeDp = 8.4f,
                weight = HdTextLayout.Weight.BOLD,
                color = HdColorSpec.Token("primary"))
            // Each switch only writes its own edit field. None of them is sent until save.
            buildPrivacyToggle(card,
                title = SocialComponents.lang("privacy_show_team"),
                blurb = SocialComponents.lang("privacy_show_team_desc"),
                value = editShowTeam,
                onChange = { playClickSound(); editShowTeam = it },
            )
            // Thin dividers separate the three toggles.
            card.divider(thickness = 0.6f, color = HdColorSpec.Token("primary_border", 0.35f))
            // This value controls whether other players see the battle and trade buttons in
            // buildOtherPlayerActions.
            buildPrivacyToggle(card,
                title = SocialComponents.lang("privacy_interactions"),
                blurb = SocialComponents.lang("privacy_interactions_desc"),
                value = editAcceptInteractions,
                onChange = { playClickSound(); editAcceptInteractions = it },
            )
            // Same divider as the one above.
            card.divider(thickness = 0.6f, color = HdColorSpec.Token("primary_border", 0.35f))
            // This value controls whether other players' DM buttons are disabled unless the follow
            // is mutual.
            buildPrivacyToggle(card,
                title = SocialComponents.lang("privacy_dm_mutual"),
                blurb = SocialComponents.lang("privacy_dm_mutual_desc"),
                value = editDmMutualOnly,
                onChange = { playClickSound(); editDmMutualOnly = it },
            )
        }

        // Save / cancel buttons.
        sb.row(gap = 6f, width = HdSizeSpec.Fill) { row ->
            row.button(
                label = SocialComponents.lang("cancel"),
                variant = ButtonNode.Variant.SURFACE,
                fontSizeDp = 8.8f,
                radiusDp = 8f,
            ) { b ->
                b.width = HdSizeSpec.Weight(1f)
                // Cancel and save are the same size, so each takes half the row.
                b.padding = HdPadding.symmetric(10f, 5.5f)
                // Cancel only clears the flag. The edit fields keep their values until
                // enterEditMode overwrites them next time.
                b.onClick = { playClickSound(); editing = false }
            }
            // The same save path as the header button.
            row.button(
                label = SocialComponents.lang("save_bio"),
                icon = HdIconAtlas.Icon.CHECK,
                variant = ButtonNode.Variant.PRIMARY,
                fontSizeDp = 8.8f,
                radiusDp = 8f,
            ) { b ->
                b.width = HdSizeSpec.Weight(1f)
                // Same padding as the cancel button.
                b.padding = HdPadding.symmetric(10f, 5.5f)
                // Slightly larger icon than the header save button.
                b.iconSizeDp = 10.5f
                // saveProfile plays the click sound itself.
                b.onClick = { saveProfile() }
            }
        }
    }

    /** One settings row with a title, muted blurb and a current-state switch. */
    private fun buildPrivacyToggle(
        parent: HdBuilder,
        title: String,
        blurb: String,
        value: Boolean,
        onChange: (Boolean) -> Unit,
    ) {
        // The title and blurb take the space left over, so the switch stays at the right edge.
        parent.row(gap = 8f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
            row.column(gap = 1f, width = HdSizeSpec.Weight(1f)) { col ->
                col.text(title, fontSizeDp = 8.8f, weight = HdTextLayout.Weight.BOLD,
                    color = HdColorSpec.Token("text_dark"))
                // The blurb wraps so a long description grows the row downwards instead of pushing
                // the switch off the side.
                col.text(blurb, fontSizeDp = 7.2f,
                    color = HdColorSpec.Token("text_dark_muted"),
                    wrap = true) { it.width = HdSizeSpec.Fill }
            }
            // Shows the value passed in. The caller's onChange must update the backing field, or
            // the switch returns to its old state on the next build.
            row.switch(checked = value, onToggle = onChange)
        }
    }

    /**
     * Copies the cached profile into the edit fields and the two inputs, then sets the flag. The
     * form then shows the current values rather than anything left from an earlier, cancelled
     * edit.
     */
    private fun enterEditMode(profile: SocialProfileView) {
        // The flag is set first, but nothing is drawn until the next build, so the order of the
        // steps below makes no visible difference.
        editing = true
        // Starts unchanged even if the profile has a favorite. The picker highlights a slot only
        // after the player taps one.
        editFavoriteSlot = -1
        // Seeding the stored type highlights its chip in the form. The match ignores case.
        editBannerType = profile.bannerType
        // A team action from an earlier, cancelled edit must not carry into this one.
        editSyncTeamAction = 0
        // The switches start from the profile's current settings, so saving without touching them
        // sends the same values back.
        editShowTeam = profile.showTeam
        editAcceptInteractions = profile.acceptInteractions
        editDmMutualOnly = profile.dmMutualOnly
        // Seeds both inputs with the current values and puts the cursor at the end, so the player
        // edits the text in place instead of retyping it.
        stateStore.input(INPUT_BIO).apply {
            // The cursor line below runs after this assignment, so it reads the length of the bio
            // just set.
            text = profile.bio
            cursor = text.length
        }
        // The status input is seeded the same way as the bio.
        stateStore.input(INPUT_STATUS).apply {
            text = profile.status
            cursor = text.length
        }
    }

    /**
     * Reads the two inputs, trims and caps them, and sends all edit fields in one packet.
     */
    private fun saveProfile() {
        // The sound plays here, so both save buttons pass saveProfile without their own sound.
        playClickSound()
        // Trimmed first and then cut to 150, the same limit as the bio input's maxLength. The
        // take() still caps text that was set without going through the input.
        val newBio = stateStore.getInputText(INPUT_BIO).trim().take(150)
        // Same rule as the bio, with the status input's limit of 40.
        val newStatus = stateStore.getInputText(INPUT_STATUS).trim().take(40)
        // Every field is sent on each save. favoriteSlot is -1 unless a party tile (0..5) or
        // "clear partner" (-2) was picked. syncTeamAction is 0, 1 for sync or -1 for clear.
        UpdateProfilePacket(
            bio = newBio,
            favoritePartySlot = editFavoriteSlot,
            status = newStatus,
            bannerType = editBannerType,
            syncTeamAction = editSyncTeamAction,
            showTeam = editShowTeam,
            acceptInteractions = editAcceptInteractions,
            dmMutualOnly = editDmMutualOnly,
        ).sendToServer()
        // Edit mode closes as soon as the packet is sent. Nothing here waits for a reply or
        // changes the cached profile.
        editing = false
    }

    /**
     * The tab bar pills and the counter chips both call this after playing their click sound.
     */
    private fun switchTab(tab: ProfileTab) {
        // The next build reads this value to choose the tab body and to highlight the matching
        // pill or chip.
        activeTab = tab
        // Any tab change collapses the expanded team tile. The follower lists are requested again
        // on every switch to their tab, while the other tabs use data already in the cache.
        expandedTeamIndex = null
        // Only the two list tabs trigger a request. POSTS, PHOTOS and TEAM just change what is
        // drawn.
        if (tab == ProfileTab.FOLLOWERS) {
            SocialProfileCache.requestList(targetUuid, ListType.FOLLOWERS)
        } else if (tab == ProfileTab.FOLLOWING) {
            SocialProfileCache.requestList(targetUuid, ListType.FOLLOWING)
        }
    }

    /** Calls need the voice chat mod, the calls capability and a smartphone on the local player. */
    private fun callAvailable(): Boolean {
        // Checked from cheapest to most specific. Without a local player the answer is false.
        if (!VoiceChatBridge.isModPresent()) return false
        // The capability comes from the session, so the server's setting can hide the call button
        // even when the mod is present.
        if (!SocialClientSession.capabilities.callsEnabled) return false
        val player = class_310.method_1551().field_1724 ?: return false
        // The local player must hold a smartphone, not just have the mod and the capability.
        return SmartphoneHelper.getSmartphone(player) != null
    }

    /**
     * Shared placeholder for loading and empty states in every tab.
     */
    private fun buildEmptyState(sb: HdBuilder, icon: HdIconAtlas.Icon, message: String) {
        // The 44dp vertical padding keeps the message well clear of the tab bar.
        sb.column(gap = 8f, align = HdAlign.CENTER, justify = HdAlign.CENTER,
            padding = HdPadding.symmetric(vertical = 44f), width = HdSizeSpec.Fill) { box ->
            box.column(
                padding = HdPadding.all(10f),
                background = HdBackground(
                    fill = HdColorSpec.Fixed(0x22FFFFFF),
                    radius = 20f,
                ),
            ) { inner ->
                inner.icon(icon, sizeDp = 18f, tint = HdColorSpec.Token("text_primary"))
            }
            // The message is centred under the icon bubble.
            box.text(message, fontSizeDp = 9.6f, weight = HdTextLayout.Weight.MEDIUM,
                color = HdColorSpec.Token("text_primary"),
                align = HdAlign.CENTER)
        }
    }

    /**
     * Constants shared by the edit form, enterEditMode and saveProfile.
     */
    companion object {
        /**
         * These ids tie the inputs in buildEditForm to enterEditMode and saveProfile. All three
         * must use the same keys.
         */
        private const val INPUT_BIO = "profile_edit_bio"
        /**
         * The preset chips in buildEditForm also write to this input.
         */
        private const val INPUT_STATUS = "profile_edit_status"
        /**
         * Localization keys, resolved through SocialComponents.lang when the preset chips are
         * built.
         */
        private val STATUS_PRESET_KEYS = listOf(
            "status_preset_trades",
            "status_preset_battle",
            "status_preset_shiny",
            "status_preset_breeding",
            "status_preset_exploring",
        )
        /**
         * Lowercase type names. They are used directly as the suffix of the "cobblemon.type."
         * translation key and as the value stored in editBannerType.
         */
        private val BANNER_TYPES = listOf(
            "fire", "water", "grass", "electric", "ice", "fighting",
            "poison", "ground", "flying", "psychic", "bug", "rock",
            "ghost", "dragon", "dark", "steel", "fairy", "normal",
        )
    }
}
