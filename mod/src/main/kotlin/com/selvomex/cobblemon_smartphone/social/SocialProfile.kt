/*
 * Holds one player's social profile and converts it to and from a tag compound for storage. The
 * profile covers follow lists, trainer card choices, privacy flags and trainer counters. toNbt
 * writes each field under a fixed key from the companion, and fromNbt reads the same keys back,
 * using the constructor's defaults for most optional keys when they are absent. The two sides
 * match because toNbt leaves out empty, zero or null values and fromNbt restores them as those
 * same defaults, so leaving a key out loads the same as writing its default. The team showcase is
 * capped at MAX_TEAM_SIZE on both write and read.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2512
import net.minecraft.class_2519

/**
 * Social profile data class — NBT-serializable with trainer card + team showcase.
 * Supports trainer statistics, status messages, team showcase, and privacy settings.
 */
data class SocialProfile(
    val uuid: UUID,
    var name: String,
    var bio: String = "",
    var favoriteSpecies: String? = null,
    var favoriteAspects: Set<String> = emptySet(),
    val followers: MutableSet<UUID> = mutableSetOf(),
    val following: MutableSet<UUID> = mutableSetOf(),

    // === Trainer Card Fields ===
    var status: String = "",                    // Short status/motto (shown on trainer card)
    var bannerType: String = "",                // Type-colored banner (fire, water, psychic, etc.)
    var pinnedPostId: Long = 0L,                // Pinned/featured post ID (0 = none)
    val teamShowcase: MutableList<PokemonAttachment> = mutableListOf(), // Up to 6 team Pokémon to display
    var showTeam: Boolean = true,               // Privacy: show team to others
    var acceptInteractions: Boolean = true,     // Privacy: allow profile interactions from others
    var dmMutualOnly: Boolean = false,          // Privacy: DMs only from mutual followers

    // === Trainer Statistics ===
    var battleWins: Int = 0,
    var battleLosses: Int = 0,
    var tradesCompleted: Int = 0,
    var shiniesCaught: Int = 0,
    var legendariesCaught: Int = 0,
    var displayName: String = "",               // Custom name shown instead of the account name (blank = none)
) {
    companion object {
        /**
         * Keys shared by fromNbt and toNbt. If one of these strings changes, profiles saved under
         * the old key load that field as its default, or load as null when the key is the uuid
         * key.
         */
        private const val UUID_KEY = "uuid"
        private const val NAME_KEY = "name"
        private const val BIO_KEY = "bio"
        private const val FAVORITE_SPECIES_KEY = "favorite_species"
        private const val FAVORITE_ASPECTS_KEY = "favorite_aspects"
        private const val FOLLOWERS_KEY = "followers"
        private const val FOLLOWING_KEY = "following"

        /**
         * Trainer card, privacy and statistic keys. fromNbt checks for each of these except
         * DISPLAY_NAME_KEY before reading, so tags written without them still load.
         */
        private const val STATUS_KEY = "status"
        private const val BANNER_TYPE_KEY = "banner_type"
        private const val PINNED_POST_KEY = "pinned_post_id"
        private const val TEAM_SHOWCASE_KEY = "team_showcase"
        private const val SHOW_TEAM_KEY = "show_team"
        private const val ACCEPT_INTERACTIONS_KEY = "accept_interactions"
        private const val DM_MUTUAL_ONLY_KEY = "dm_mutual_only"
        private const val BATTLE_WINS_KEY = "battle_wins"
        private const val BATTLE_LOSSES_KEY = "battle_losses"
        private const val TRADES_COMPLETED_KEY = "trades_completed"
        private const val SHINIES_CAUGHT_KEY = "shinies_caught"
        private const val LEGENDARIES_CAUGHT_KEY = "legendaries_caught"
        private const val DISPLAY_NAME_KEY = "display_name"

        /**
         * Both toNbt and fromNbt apply this through take, so a longer list is cut to its first six
         * entries in either direction.
         */
        const val MAX_TEAM_SIZE = 6
        const val MAX_BIO_LENGTH = 150
        const val MAX_STATUS_LENGTH = 40

        /**
         * Every accepted bannerType value is lowercase, which is why sanitizeBannerType lowercases
         * before the lookup.
         */
        val ALLOWED_BANNER_TYPES = setOf(
            "fire", "water", "grass", "electric", "ice", "fighting", "poison",
            "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon",
            "dark", "steel", "fairy", "normal"
        )

        /**
         * Trims and lowercases the input, then keeps it only if it is in ALLOWED_BANNER_TYPES,
         * otherwise returning an empty string, which toNbt skips writing. For example, " Fire "
         * becomes "fire" and "lava" becomes "".
         */
        fun sanitizeBannerType(raw: String): String {
            val clean = raw.trim().lowercase()
            return if (clean in ALLOWED_BANNER_TYPES) clean else ""
        }

        /**
         * Returns null only when the uuid key is missing. Any other absent key falls back to a
         * default or to what the tag's getter gives.
         */
        fun fromNbt(tag: class_2487): SocialProfile? {
            if (!tag.method_25928(UUID_KEY)) return null

            // name, bio and displayName are read without a presence check, unlike the optional
            // fields, so for a missing key their value is whatever the tag's string getter
            // returns.
            return SocialProfile(
                uuid = tag.method_25926(UUID_KEY),
                name = tag.method_10558(NAME_KEY),
                bio = tag.method_10558(BIO_KEY),
                favoriteSpecies = if (tag.method_10545(FAVORITE_SPECIES_KEY)) tag.method_10558(FAVORITE_SPECIES_KEY) else null,
                favoriteAspects = if (tag.method_10545(FAVORITE_ASPECTS_KEY)) {
                    // Aspects are collected into a set, so duplicate entries in the stored list
                    // collapse into one.
                    tag.method_10554(FAVORITE_ASPECTS_KEY, 8).map { it.method_10714() }.toSet()
                } else emptySet(),
                followers = if (tag.method_10545(FOLLOWERS_KEY)) {
                    // runCatching turns a failing UUID conversion into null and mapNotNull drops
                    // it, so one bad entry loses only itself rather than the whole profile. The
                    // set also merges duplicates.
                    tag.method_10554(FOLLOWERS_KEY, 11)
                        .mapNotNull { runCatching { class_2512.method_25930(it) }.getOrNull() }
                        .toMutableSet()
                } else mutableSetOf(),
                following = if (tag.method_10545(FOLLOWING_KEY)) {
                    // Same recovery as followers: unconvertible entries are skipped and duplicates
                    // merge.
                    tag.method_10554(FOLLOWING_KEY, 11)
                        .mapNotNull { runCatching { class_2512.method_25930(it) }.getOrNull() }
                        .toMutableSet()
                } else mutableSetOf(),

                status = if (tag.method_10545(STATUS_KEY)) tag.method_10558(STATUS_KEY) else "",
                bannerType = if (tag.method_10545(BANNER_TYPE_KEY)) tag.method_10558(BANNER_TYPE_KEY) else "",
                pinnedPostId = if (tag.method_10545(PINNED_POST_KEY)) tag.method_10537(PINNED_POST_KEY) else 0L,
                teamShowcase = if (tag.method_10545(TEAM_SHOWCASE_KEY)) {
                    // Entries for which PokemonAttachment.fromNbt returns null are dropped before
                    // the cap. With eight stored entries of which one fails, seven remain and the
                    // first six are kept.
                    tag.method_10554(TEAM_SHOWCASE_KEY, 10).mapNotNull {
                        PokemonAttachment.fromNbt(it as class_2487)
                    }.take(MAX_TEAM_SIZE).toMutableList()
                } else mutableListOf(),
                showTeam = if (tag.method_10545(SHOW_TEAM_KEY)) tag.method_10577(SHOW_TEAM_KEY) else true,
                acceptInteractions = if (tag.method_10545(ACCEPT_INTERACTIONS_KEY)) tag.method_10577(ACCEPT_INTERACTIONS_KEY) else true,
                dmMutualOnly = if (tag.method_10545(DM_MUTUAL_ONLY_KEY)) tag.method_10577(DM_MUTUAL_ONLY_KEY) else false,
                battleWins = if (tag.method_10545(BATTLE_WINS_KEY)) tag.method_10550(BATTLE_WINS_KEY) else 0,
                battleLosses = if (tag.method_10545(BATTLE_LOSSES_KEY)) tag.method_10550(BATTLE_LOSSES_KEY) else 0,
                tradesCompleted = if (tag.method_10545(TRADES_COMPLETED_KEY)) tag.method_10550(TRADES_COMPLETED_KEY) else 0,
                shiniesCaught = if (tag.method_10545(SHINIES_CAUGHT_KEY)) tag.method_10550(SHINIES_CAUGHT_KEY) else 0,
                legendariesCaught = if (tag.method_10545(LEGENDARIES_CAUGHT_KEY)) tag.method_10550(LEGENDARIES_CAUGHT_KEY) else 0,
                displayName = tag.method_10558(DISPLAY_NAME_KEY)
            )
        }
    }

    /**
     * Optional values are written only when they differ from the defaults fromNbt falls back to.
     */
    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_25927(UUID_KEY, uuid)
        tag.method_10582(NAME_KEY, name)
        tag.method_10582(BIO_KEY, bio)
        // A null species writes no key, and fromNbt turns the missing key back into null.
        favoriteSpecies?.let { tag.method_10582(FAVORITE_SPECIES_KEY, it) }

        // These three lists are always written, even when empty. fromNbt treats an empty list and
        // a missing key alike.
        val aspectList = class_2499()
        favoriteAspects.forEach { aspectList.add(class_2519.method_23256(it)) }
        tag.method_10566(FAVORITE_ASPECTS_KEY, aspectList)

        val followerList = class_2499()
        followers.forEach { followerList.add(class_2512.method_25929(it)) }
        tag.method_10566(FOLLOWERS_KEY, followerList)

        val followingList = class_2499()
        following.forEach { followingList.add(class_2512.method_25929(it)) }
        tag.method_10566(FOLLOWING_KEY, followingList)

        if (status.isNotEmpty()) tag.method_10582(STATUS_KEY, status)
        if (bannerType.isNotEmpty()) tag.method_10582(BANNER_TYPE_KEY, bannerType)
        // Only a positive id is stored, because 0 means no pinned post and is also fromNbt's
        // default.
        if (pinnedPostId > 0L) tag.method_10544(PINNED_POST_KEY, pinnedPostId)

        // Unlike the other lists, the team key is left out when empty. take repeats the cap, so a
        // showcase grown past six in memory still saves only its first six.
        if (teamShowcase.isNotEmpty()) {
            val teamList = class_2499()
            teamShowcase.take(MAX_TEAM_SIZE).forEach { teamList.add(it.toNbt()) }
            tag.method_10566(TEAM_SHOWCASE_KEY, teamList)
        }

        // The privacy flags are always written, so each one loads as saved rather than as its
        // default.
        tag.method_10556(SHOW_TEAM_KEY, showTeam)
        tag.method_10556(ACCEPT_INTERACTIONS_KEY, acceptInteractions)
        tag.method_10556(DM_MUTUAL_ONLY_KEY, dmMutualOnly)

        // Counters are stored only when positive. A count of zero or below is left out and loads
        // as 0.
        if (battleWins > 0) tag.method_10569(BATTLE_WINS_KEY, battleWins)
        if (battleLosses > 0) tag.method_10569(BATTLE_LOSSES_KEY, battleLosses)
        if (tradesCompleted > 0) tag.method_10569(TRADES_COMPLETED_KEY, tradesCompleted)
        if (shiniesCaught > 0) tag.method_10569(SHINIES_CAUGHT_KEY, shiniesCaught)
        if (legendariesCaught > 0) tag.method_10569(LEGENDARIES_CAUGHT_KEY, legendariesCaught)
        // This uses isNotBlank rather than isNotEmpty, so a display name made only of spaces is
        // not saved.
        if (displayName.isNotBlank()) tag.method_10582(DISPLAY_NAME_KEY, displayName)

        return tag
    }
}
