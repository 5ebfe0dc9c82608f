/*
 * Caches other players' profiles, with their posts and their follower/following lists, as the
 * server sends them. accept stores a profile and its posts together under the profile's uuid.
 * Lists are kept per player and list type, and each pending list request is tracked until
 * acceptList arrives. Like toggles and post updates rewrite the cached post lists in place on the
 * client, so screens show the change before the server sends anything back.
 */
package com.selvomex.cobblemon_smartphone.client.social

import com.selvomex.cobblemon_smartphone.network.packet.RequestProfileListPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestProfilePacket
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.social.SocialProfileView
import com.selvomex.cobblemon_smartphone.social.SocialTrainerSummary
import java.util.UUID

/** The profiles the player looked at, with their posts, and their follower/following lists. */
object SocialProfileCache {
    private val profiles = mutableMapOf<UUID, SocialProfileView>()
    private val posts = mutableMapOf<UUID, List<SocialPostView>>()
    /**
     * Keyed by player and list type, so one player's followers and following are cached and loaded
     * separately.
     */
    private val lists = mutableMapOf<Pair<UUID, RequestProfileListPacket.ListType>, List<SocialTrainerSummary>>()
    private val loadingLists = mutableSetOf<Pair<UUID, RequestProfileListPacket.ListType>>()

    /**
     * No loading state is kept for profiles; the answer arrives through accept.
     */
    fun request(uuid: UUID) {
        RequestProfilePacket(uuid).sendToServer()
    }

    fun getProfile(uuid: UUID): SocialProfileView? = profiles[uuid]

    fun getPosts(uuid: UUID): List<SocialPostView> = posts[uuid].orEmpty()

    fun accept(profile: SocialProfileView, posts: List<SocialPostView>) {
        profiles[profile.uuid] = profile
        this.posts[profile.uuid] = posts
    }

    /** A post changed or was deleted: the cached profile lists follow. */
    fun applyPostUpdate(deletedId: Long, post: SocialPostView?) {
        // Every cached profile's posts are rewritten. When deletedId matches no cached post
        // nothing is removed, and a changed post replaces its copy wherever it appears.
        posts.replaceAll { _, list ->
            list.filter { it.id != deletedId }
                .map { if (post != null && it.id == post.id) post else it }
        }
    }

    /** Flips the player's like on one of [uuid]'s cached posts; null when it is not cached. */
    fun toggleLikeLocally(uuid: UUID, postId: Long): Boolean? {
        val list = posts[uuid] ?: return null
        val post = list.firstOrNull { it.id == postId } ?: return null
        val liked = !post.likedByMe
        // The count cannot go below zero. A post with likeCount 0 that is unliked gives 0 + -1 =
        // -1, which is held at 0.
        val updated = post.copy(likedByMe = liked, likeCount = (post.likeCount + if (liked) 1 else -1).coerceAtLeast(0))
        // Stores a newly mapped list in place of changing the old one.
        posts[uuid] = list.map { if (it.id == postId) updated else it }
        return liked
    }

    fun requestList(uuid: UUID, type: RequestProfileListPacket.ListType) {
        loadingLists.add(uuid to type)
        RequestProfileListPacket(uuid, type).sendToServer()
    }

    fun getList(uuid: UUID, type: RequestProfileListPacket.ListType): List<SocialTrainerSummary> = lists[uuid to type].orEmpty()

    fun isListLoading(uuid: UUID, type: RequestProfileListPacket.ListType): Boolean = (uuid to type) in loadingLists

    /**
     * A new answer replaces the previous list for that player and type, and ends its loading
     * state.
     */
    fun acceptList(uuid: UUID, type: RequestProfileListPacket.ListType, trainers: List<SocialTrainerSummary>) {
        lists[uuid to type] = trainers
        loadingLists.remove(uuid to type)
    }

    fun clear() {
        profiles.clear()
        posts.clear()
        lists.clear()
        loadingLists.clear()
    }
}
