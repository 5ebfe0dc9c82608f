/*
 * Holds every social-network record in one persistent-state object, reached through get, which
 * loads it from the overworld's saved data or creates an empty one. Each mutating method edits the
 * in-memory collections and, when it creates a record, takes the next id from that kind's counter.
 * It then calls method_80 so that the next save runs method_75. createFromNbt is the inverse of
 * method_75 and also lifts each counter above the largest id it finds. addPost and the profile,
 * follow and stats methods all go through profileFor first, which creates a missing profile or
 * refreshes its name.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID
import net.minecraft.class_18
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2512
import net.minecraft.class_7225
import net.minecraft.server.MinecraftServer

/**
 * The world's social network, kept with the overworld's saved data: profiles and follows, posts
 * with their likes, comments and polls, notifications, reports, post bans, per-player mutes and DM
 * threads. Every change marks the state dirty so the world save writes it. Used on the server
 * thread only.
 */
class SocialData : class_18() {
    /**
     * Insertion-ordered, so profiles save, reload and match in profileByName in the order they
     * were first created.
     */
    private val profiles = linkedMapOf<UUID, SocialProfile>()
    /**
     * Lookups by id scan this list. feed sorts its own copy rather than relying on the list's
     * order.
     */
    private val posts = mutableListOf<SocialPost>()
    private val notifications = mutableListOf<SocialNotification>()
    private val reports = mutableListOf<SocialReport>()
    /**
     * isPostBanned reads this set, and it is saved as a list of UUID int arrays.
     */
    private val postBans = mutableSetOf<UUID>()
    /** Player → the players whose notifications they muted. */
    private val mutes = mutableMapOf<UUID, MutableSet<UUID>>()
    /**
     * Keyed by ThreadKey.of for the two participants. Threads without messages stay stored, but
     * threadsOf hides them.
     */
    private val threads = linkedMapOf<ThreadKey, DmThread>()

    /**
     * Every counter starts at 1, leaving 0 to mean none: pinnedPostId 0 is no pin, and referenceId
     * defaults to 0. Each counter is post-incremented when a record is made.
     */
    private var nextPostId = 1L
    private var nextCommentId = 1L
    private var nextNotificationId = 1L
    private var nextReportId = 1L
    private var nextMessageId = 1L

    // --- Posts ---

    /** All posts, newest (highest id) first. */
    fun feed(): List<SocialPost> = posts.sortedByDescending { it.id }

    /**
     * Null when the id was never used or the post has been removed.
     */
    fun postById(id: Long): SocialPost? = posts.firstOrNull { it.id == id }

    fun addPost(
        authorUuid: UUID,
        authorName: String,
        content: String,
        imageAttachment: SocialPhotoRef?,
        attachment: PokemonAttachment? = null,
        poll: SocialPoll? = null,
    ): SocialPost {
        val post = SocialPost(
            id = nextPostId++,
            authorUuid = authorUuid,
            authorName = authorName,
            text = content,
            timestamp = System.currentTimeMillis(),
            attachment = attachment,
            photo = imageAttachment,
            poll = poll,
        )
        // The post is added before its author's profile is created or renamed, and the single
        // method_80 call covers both changes.
        posts.add(post)
        profileFor(authorUuid, authorName)
        method_80()
        return post
    }

    /** Removes the post, its notifications and a pin on it; null when there was none. */
    fun removePost(id: Long): SocialPost? {
        // Unknown ids give null before anything changes or is marked dirty.
        val post = postById(id) ?: return null
        posts.remove(post)
        // Notifications with this referenceId are dropped, but FOLLOW ones are kept even when
        // their referenceId equals this post id.
        notifications.removeIf { it.referenceId == id && it.type != SocialNotificationType.FOLLOW }
        // Any profile pinning this post is reset to 0, the no-pin value, so no pin points at a
        // removed post.
        profiles.values.filter { it.pinnedPostId == id }.forEach { it.pinnedPostId = 0L }
        method_80()
        return post
    }

    /** Sets or clears [uuid]'s like; true when that changed the post. */
    fun setLike(postId: Long, uuid: UUID, liked: Boolean): Boolean {
        val post = postById(postId) ?: return false
        // add and remove return false when the like is already in the wanted state, so repeating a
        // like neither marks the state dirty nor reports a change.
        val changed = if (liked) post.likes.add(uuid) else post.likes.remove(uuid)
        if (changed) method_80()
        return changed
    }

    /** True when the vote changed something (see SocialPoll.vote). */
    fun votePoll(postId: Long, voter: UUID, optionIndex: Int): Boolean {
        // A missing post and a post without a poll both give false.
        val poll = postById(postId)?.poll ?: return false
        val changed = poll.vote(voter, optionIndex)
        if (changed) method_80()
        return changed
    }

    fun isPostBanned(uuid: UUID): Boolean = uuid in postBans

    // --- Comments ---

    /** Appends to the post's own comment list, so a caller holding the post sees the new comment. */
    fun addComment(postId: Long, authorUuid: UUID, authorName: String, text: String): SocialComment? {
        val post = postById(postId) ?: return null
        // One counter serves comments on all posts, so comment ids are unique across the world.
        // That is why commentById can search every post by id alone.
        val comment = SocialComment(nextCommentId++, postId, authorUuid, authorName, text, System.currentTimeMillis())
        post.comments.add(comment)
        method_80()
        return comment
    }

    fun commentById(id: Long): SocialComment? =
        posts.firstNotNullOfOrNull { post -> post.comments.firstOrNull { it.id == id } }

    fun removeComment(postId: Long, commentId: Long): SocialComment? {
        val post = postById(postId) ?: return null
        // The comment must belong to the given post. A valid comment id under another post gives
        // null and removes nothing.
        val comment = post.comments.firstOrNull { it.id == commentId } ?: return null
        post.comments.remove(comment)
        method_80()
        return comment
    }

    // --- Reports ---

    fun addReport(
        type: ReportTargetType,
        targetId: Long,
        reporterUuid: UUID,
        reporterName: String,
        targetAuthorUuid: UUID,
        reason: String,
    ): SocialReport {
        // Nothing in removePost or removeComment touches reports, so a report outlives its target.
        val report = SocialReport(
            nextReportId++, type, targetId, reporterUuid, reporterName, targetAuthorUuid, reason, System.currentTimeMillis()
        )
        reports.add(report)
        method_80()
        return report
    }

    // --- Notifications ---

    /**
     * Stores a notification for [targetUuid], keeping their newest [MAX_NOTIFICATIONS_PER_PLAYER].
     * Null, and nothing stored, when the target muted the actor.
     */
    fun addNotification(
        targetUuid: UUID,
        actorUuid: UUID,
        actorName: String,
        type: SocialNotificationType,
        referenceId: Long = 0L,
        message: String = "",
    ): SocialNotification? {
        // A player's own actions are never muted, even when the player is in their own mute set.
        if (actorUuid != targetUuid && isMuted(targetUuid, actorUuid)) return null
        val notification = SocialNotification(
            id = nextNotificationId++,
            targetUuid = targetUuid,
            actorUuid = actorUuid,
            actorName = actorName,
            type = type,
            referenceId = referenceId,
            message = message,
            timestamp = System.currentTimeMillis(),
        )
        notifications.add(notification)
        // Cap per target: if 101 are stored after this add, the 1 oldest (lowest id) is removed.
        // The new notification has the highest id, so it is never the one removed.
        val own = notifications.filter { it.targetUuid == targetUuid }
        if (own.size > MAX_NOTIFICATIONS_PER_PLAYER) {
            notifications.removeAll(own.sortedBy { it.id }.take(own.size - MAX_NOTIFICATIONS_PER_PLAYER).toSet())
        }
        method_80()
        return notification
    }

    /** The player's notifications, newest first. */
    fun notificationsFor(uuid: UUID): List<SocialNotification> =
        notifications.filter { it.targetUuid == uuid }.sortedByDescending { it.id }

    /** Marks one of [targetUuid]'s notifications read, or all of them when [id] is null. */
    fun markNotificationsRead(targetUuid: UUID, id: Long?): Boolean {
        // With a null id, every unread notification of the target is marked read. With an id, only
        // that one is marked, and only if it belongs to the target. Already-read entries are
        // skipped, so the result is false when nothing was unread.
        val changed = notifications
            .filter { it.targetUuid == targetUuid && !it.read && (id == null || it.id == id) }
            .onEach { it.read = true }
            .isNotEmpty()
        if (changed) method_80()
        return changed
    }

    // --- Mutes ---

    fun isMuted(owner: UUID, target: UUID): Boolean = mutes[owner]?.contains(target) == true

    /**
     * An owner with no mutes has no map entry and gets an empty set.
     */
    fun mutedBy(owner: UUID): Set<UUID> = mutes[owner].orEmpty()

    fun setMuted(owner: UUID, target: UUID, muted: Boolean) {
        // getOrPut may create an empty set just for this check. The isEmpty check below removes it
        // again, so no empty sets are stored or saved.
        val set = mutes.getOrPut(owner) { mutableSetOf() }
        val changed = if (muted) set.add(target) else set.remove(target)
        if (set.isEmpty()) mutes.remove(owner)
        if (changed) method_80()
    }

    // --- Profiles ---

    /** The stored profile, created on first use; a given non-blank [name] replaces a stale one. */
    fun profileFor(uuid: UUID, name: String? = null): SocialProfile {
        val existing = profiles[uuid]
        if (existing != null) {
            // A null or blank name never overwrites a stored one, and an unchanged name does not
            // mark the state dirty.
            if (!name.isNullOrBlank() && existing.name != name) {
                existing.name = name
                method_80()
            }
            return existing
        }
        // A new profile created without a name stores an empty one until a later call supplies it.
        val created = SocialProfile(uuid, name.orEmpty())
        profiles[uuid] = created
        method_80()
        return created
    }

    fun findProfile(uuid: UUID): SocialProfile? = profiles[uuid]

    /**
     * Case-insensitive. When several profiles share a name, the one created first wins, because
     * the map keeps insertion order.
     */
    fun profileByName(name: String): SocialProfile? = profiles.values.firstOrNull { it.name.equals(name, ignoreCase = true) }

    /**
     * A live view of the stored profiles, not a copy.
     */
    fun allProfiles(): Collection<SocialProfile> = profiles.values

    /** Follows or unfollows; returns whether the follower follows the target afterwards. */
    fun toggleFollow(followerUuid: UUID, followerName: String, targetUuid: UUID, targetName: String): Boolean {
        // Following oneself is refused before any profile is created.
        if (followerUuid == targetUuid) return false
        val follower = profileFor(followerUuid, followerName)
        val target = profileFor(targetUuid, targetName)
        // Both sides change together, which keeps follower.following and target.followers in step.
        val nowFollowing = if (targetUuid in follower.following) {
            follower.following.remove(targetUuid)
            target.followers.remove(followerUuid)
            false
        } else {
            follower.following.add(targetUuid)
            target.followers.add(followerUuid)
            true
        }
        method_80()
        return nowFollowing
    }

    /**
     * Mutual means a follows b and b follows a, read from a's own following and followers. A
     * missing profile for a gives false.
     */
    fun isMutualFollow(a: UUID, b: UUID): Boolean {
        val first = profiles[a] ?: return false
        return b in first.following && b in first.followers
    }

    fun setFavoritePokemon(playerUuid: UUID, playerName: String, speciesId: String?, aspects: Set<String>) {
        val profile = profileFor(playerUuid, playerName)
        profile.favoriteSpecies = speciesId
        // Clearing the species also clears the aspects, so no aspects are left without a species.
        profile.favoriteAspects = if (speciesId == null) emptySet() else aspects
        method_80()
    }

    /**
     * Applies the profile form. Bio and status are trimmed and cut to their limits, the banner is
     * sanitized and a null [displayName] leaves the current one.
     */
    fun updateProfileSettings(
        playerUuid: UUID,
        playerName: String,
        bio: String,
        status: String,
        bannerType: String,
        showTeam: Boolean,
        acceptInteractions: Boolean,
        dmMutualOnly: Boolean,
        displayName: String?,
    ) {
        val profile = profileFor(playerUuid, playerName)
        // The trim happens before the cut, so leading spaces do not use up the length limit.
        profile.bio = bio.trim().take(SocialProfile.MAX_BIO_LENGTH)
        profile.status = status.trim().take(SocialProfile.MAX_STATUS_LENGTH)
        profile.bannerType = SocialProfile.sanitizeBannerType(bannerType)
        profile.showTeam = showTeam
        profile.acceptInteractions = acceptInteractions
        profile.dmMutualOnly = dmMutualOnly
        // A blank display name is stored as given. resolveDisplayName then treats it as unset and
        // falls back to the base name.
        if (displayName != null) profile.displayName = displayName.trim().take(MAX_DISPLAY_NAME_LENGTH)
        method_80()
    }

    fun setTeamShowcase(playerUuid: UUID, playerName: String, showcase: List<PokemonAttachment>) {
        val profile = profileFor(playerUuid, playerName)
        profile.teamShowcase.clear()
        // Replaces the whole showcase; entries past MAX_TEAM_SIZE are dropped from the end.
        profile.teamShowcase.addAll(showcase.take(SocialProfile.MAX_TEAM_SIZE))
        method_80()
    }

    /** Pins one of the player's own posts; pinning the pinned post again unpins it. */
    fun setPinnedPost(playerUuid: UUID, playerName: String, postId: Long) {
        // Unknown posts and posts by another player are ignored without marking the state dirty.
        val post = postById(postId) ?: return
        if (post.authorUuid != playerUuid) return
        val profile = profileFor(playerUuid, playerName)
        // If post 7 is pinned, pinning 7 again sets 0 (no pin). Pinning 8 instead replaces 7.
        profile.pinnedPostId = if (profile.pinnedPostId == postId) 0L else postId
        method_80()
    }

    // --- Stats ---

    fun recordCapture(uuid: UUID, name: String, isShiny: Boolean, isLegendary: Boolean) {
        val profile = profileFor(uuid, name)
        // Each capture adds at most one to each counter, and a shiny legendary raises both.
        if (isShiny) profile.shiniesCaught++
        if (isLegendary) profile.legendariesCaught++
        method_80()
    }

    fun recordBattleResult(winnerUuid: UUID, winnerName: String, loserUuid: UUID, loserName: String) {
        // Missing winner or loser profiles are created, so both sides always get their count.
        profileFor(winnerUuid, winnerName).battleWins++
        profileFor(loserUuid, loserName).battleLosses++
        method_80()
    }

    fun recordTrade(p1Uuid: UUID, p1Name: String, p2Uuid: UUID, p2Name: String) {
        // Each of the two traders gains one completed trade.
        profileFor(p1Uuid, p1Name).tradesCompleted++
        profileFor(p2Uuid, p2Name).tradesCompleted++
        method_80()
    }

    // --- Direct messages ---

    fun thread(key: ThreadKey): DmThread? = threads[key]

    /** The player's threads, the one with the latest message first. */
    fun threadsOf(uuid: UUID): List<DmThread> =
        threads.values.filter { uuid in it.key && it.messages.isNotEmpty() }.sortedByDescending { it.lastMessageAt() }

    /** Appends a message to the thread of the two players, creating it on the first message. */
    fun addMessage(senderUuid: UUID, senderName: String, targetUuid: UUID, targetName: String, text: String): DmMessage {
        val key = ThreadKey.of(senderUuid, targetUuid)
        // The thread is created together with its first message, so this path never stores an
        // empty thread.
        val thread = threads.getOrPut(key) { DmThread(key) }
        // The sender's name is refreshed on every message. The target's name is filled in only
        // while the thread has no usable name for them.
        thread.setName(senderUuid, senderName)
        if (thread.displayNameOf(targetUuid) == null && targetName.isNotBlank()) thread.setName(targetUuid, targetName)
        val message = DmMessage(nextMessageId++, senderUuid, text, System.currentTimeMillis())
        thread.messages.add(message)
        // Sending marks the whole thread read for the sender, including earlier messages from the
        // other player.
        thread.markRead(senderUuid)
        method_80()
        return message
    }

    /** The profile's display name when custom names are allowed and one is set, else [base]. */
    fun resolveDisplayName(uuid: UUID, base: String, allowCustom: Boolean): String {
        if (!allowCustom) return base
        // A blank custom name counts as unset.
        return profiles[uuid]?.displayName?.takeIf { it.isNotBlank() } ?: base
    }

    // --- Saving ---

    override fun method_75(nbt: class_2487, registries: class_7225.class_7874?): class_2487 {
        // Counters are saved with the records, and createFromNbt still lifts them if they lag
        // behind the saved ids.
        nbt.method_10544(NEXT_POST_ID_KEY, nextPostId)
        nbt.method_10544(NEXT_COMMENT_ID_KEY, nextCommentId)
        nbt.method_10544(NEXT_NOTIFICATION_ID_KEY, nextNotificationId)
        nbt.method_10544(NEXT_REPORT_ID_KEY, nextReportId)
        nbt.method_10544(NEXT_MESSAGE_ID_KEY, nextMessageId)
        nbt.method_10566(PROFILES_KEY, class_2499().also { list -> profiles.values.forEach { list.add(it.toNbt()) } })
        nbt.method_10566(POSTS_KEY, class_2499().also { list -> posts.forEach { list.add(it.toNbt()) } })
        nbt.method_10566(NOTIFICATIONS_KEY, class_2499().also { list -> notifications.forEach { list.add(it.toNbt()) } })
        nbt.method_10566(REPORTS_KEY, class_2499().also { list -> reports.forEach { list.add(it.toNbt()) } })
        // UUIDs become int-array tags, which createFromNbt reads back with list type 11.
        nbt.method_10566(POST_BANS_KEY, class_2499().also { list -> postBans.forEach { list.add(class_2512.method_25929(it)) } })
        // Each owner becomes one compound holding their muted players. setMuted leaves no empty
        // sets to write.
        nbt.method_10566(MUTES_KEY, class_2499().also { list ->
            mutes.forEach { (owner, muted) ->
                list.add(class_2487().apply {
                    method_25927("owner", owner)
                    method_10566("muted", class_2499().also { m -> muted.forEach { m.add(class_2512.method_25929(it)) } })
                })
            }
        })
        nbt.method_10566(THREADS_KEY, class_2499().also { list -> threads.values.forEach { list.add(it.toNbt()) } })
        return nbt
    }

    companion object {
        const val NAME = "cobblemon_smartphone_social"
        const val MAX_NOTIFICATIONS_PER_PLAYER = 100
        const val MAX_DISPLAY_NAME_LENGTH = 64

        private const val NEXT_POST_ID_KEY = "next_post_id"
        private const val NEXT_COMMENT_ID_KEY = "next_comment_id"
        private const val NEXT_NOTIFICATION_ID_KEY = "next_notification_id"
        private const val NEXT_REPORT_ID_KEY = "next_report_id"
        private const val NEXT_MESSAGE_ID_KEY = "next_message_id"
        private const val PROFILES_KEY = "profiles"
        private const val POSTS_KEY = "posts"
        private const val NOTIFICATIONS_KEY = "notifications"
        private const val REPORTS_KEY = "reports"
        private const val POST_BANS_KEY = "post_bans"
        private const val MUTES_KEY = "mutes"
        private const val THREADS_KEY = "threads"

        /** Reads what [method_75] wrote; entries that fail to read are skipped. */
        fun createFromNbt(tag: class_2487, registries: class_7225.class_7874?): SocialData {
            val data = SocialData()
            // Profiles that fail to parse are skipped, and a later entry with the same uuid
            // replaces an earlier one.
            tag.method_10554(PROFILES_KEY, 10).forEach { t -> SocialProfile.fromNbt(t as class_2487)?.let { data.profiles[it.uuid] = it } }
            tag.method_10554(POSTS_KEY, 10).mapNotNullTo(data.posts) { SocialPost.fromNbt(it as class_2487) }
            tag.method_10554(NOTIFICATIONS_KEY, 10).mapNotNullTo(data.notifications) { SocialNotification.fromNbt(it as class_2487) }
            tag.method_10554(REPORTS_KEY, 10).mapNotNullTo(data.reports) { SocialReport.fromNbt(it as class_2487) }
            // runCatching skips a malformed UUID entry instead of failing the whole load.
            tag.method_10554(POST_BANS_KEY, 11).mapNotNullTo(data.postBans) { runCatching { class_2512.method_25930(it) }.getOrNull() }
            tag.method_10554(MUTES_KEY, 10).forEach { t ->
                val entry = t as class_2487
                if (!entry.method_25928("owner")) return@forEach
                val muted = entry.method_10554("muted", 11).mapNotNull { runCatching { class_2512.method_25930(it) }.getOrNull() }
                // Owners whose muted list reads as empty are not stored, which matches setMuted's
                // rule of no empty sets.
                if (muted.isNotEmpty()) data.mutes[entry.method_25926("owner")] = muted.toMutableSet()
            }
            tag.method_10554(THREADS_KEY, 10).forEach { t -> DmThread.fromNbt(t as class_2487)?.let { data.threads[it.key] = it } }
            // The counters never go below an id already in use, so a damaged counter cannot reuse ids.
            data.nextPostId = maxOf(tag.method_10537(NEXT_POST_ID_KEY), (data.posts.maxOfOrNull { it.id } ?: 0L) + 1)
            // Example: a stored counter of 5 with comments up to id 9 gives 10. A missing counter
            // reads as 0, so with no comments the result is 1.
            data.nextCommentId = maxOf(
                tag.method_10537(NEXT_COMMENT_ID_KEY),
                (data.posts.flatMap { it.comments }.maxOfOrNull { it.id } ?: 0L) + 1
            )
            data.nextNotificationId = maxOf(tag.method_10537(NEXT_NOTIFICATION_ID_KEY), (data.notifications.maxOfOrNull { it.id } ?: 0L) + 1)
            data.nextReportId = maxOf(tag.method_10537(NEXT_REPORT_ID_KEY), (data.reports.maxOfOrNull { it.id } ?: 0L) + 1)
            data.nextMessageId = maxOf(
                tag.method_10537(NEXT_MESSAGE_ID_KEY),
                (data.threads.values.flatMap { it.messages }.maxOfOrNull { it.id } ?: 0L) + 1
            )
            return data
        }

        /**
         * The third argument is null, so no data fixing runs when the saved tag is loaded.
         */
        private val TYPE = class_18.class_8645(::SocialData, ::createFromNbt, null)

        /**
         * Always the overworld's saved data under NAME, whichever world the caller is in. An empty
         * SocialData is created the first time.
         */
        fun get(server: MinecraftServer): SocialData =
            server.method_30002().method_17983().method_17924(TYPE, NAME)
    }
}
