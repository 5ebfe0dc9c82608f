package com.selvomex.cobblemon_smartphone.client.social

import com.selvomex.cobblemon_smartphone.network.packet.RequestFeedPagePacket
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.social.SocialTagHelper
import java.util.UUID
import net.minecraft.class_310

/**
 * The feed as the client has loaded it, newest first, with its filter (everyone or followed
 * players only, and an optional hashtag). Changing the filter drops the posts and loads the first
 * page again. Client thread only.
 */
object SocialFeedCache {
    private val posts = mutableListOf<SocialPostView>()
    private var hasMore = false
    /** A first page has arrived since the last reset. */
    private var loaded = false

    /** A page was asked for and has not arrived yet. */
    var loading: Boolean = false
        private set

    var followingOnly: Boolean = false
        private set

    private var tag: String? = null

    /** The hashtag filter, without "#"; setting it reloads the feed. */
    // Its JVM setter is renamed: setHashtag(String) is the function below.
    @set:JvmName("updateHashtag")
    var hashtag: String?
        get() = tag
        set(value) {
            val clean = value?.removePrefix("#")?.trim()?.takeIf { it.isNotEmpty() }
            if (clean == tag) return
            tag = clean
            reset()
            refresh()
        }

    fun posts(): List<SocialPostView> = posts.toList()

    fun isEmpty(): Boolean = posts.isEmpty()

    /** Asks for the first page under the current filter. */
    fun refresh() {
        loading = true
        RequestFeedPagePacket(0L, followingOnly, hashtag).sendToServer()
    }

    /** Asks for the page after the last loaded post, when there is one. */
    fun loadMore() {
        if (!hasMore || loading) return
        val last = posts.lastOrNull() ?: return
        loading = true
        RequestFeedPagePacket(last.id, followingOnly, hashtag).sendToServer()
    }

    fun setFilter(followingOnly: Boolean) {
        this.followingOnly = followingOnly
        reset()
        refresh()
    }

    fun setHashtag(tag: String) {
        hashtag = tag
    }

    fun clearHashtag() {
        hashtag = null
    }

    /** A page from the server: the first page replaces the posts, a later one is added below. */
    fun accept(posts: List<SocialPostView>, hasMore: Boolean, append: Boolean) {
        if (!append) this.posts.clear()
        val known = this.posts.mapTo(mutableSetOf()) { it.id }
        this.posts.addAll(posts.filter { it.id !in known })
        this.hasMore = hasMore
        loaded = true
        loading = false
    }

    /** Flips the player's like on a cached post; the new state, or null when the post is not cached. */
    fun toggleLikeLocally(postId: Long): Boolean? {
        val index = posts.indexOfFirst { it.id == postId }
        if (index < 0) return null
        val post = posts[index]
        val liked = !post.likedByMe
        posts[index] = post.copy(likedByMe = liked, likeCount = (post.likeCount + if (liked) 1 else -1).coerceAtLeast(0))
        return liked
    }

    /**
     * A post changed (deletedId 0) or was deleted. A changed post replaces its cached copy; a post
     * newer than every cached one is new and goes on top of a loaded feed when it fits the filter.
     */
    fun applyUpdate(deletedId: Long, post: SocialPostView?) {
        if (deletedId > 0L) posts.removeAll { it.id == deletedId }
        if (post == null) return
        val index = posts.indexOfFirst { it.id == post.id }
        when {
            index >= 0 -> posts[index] = post
            loaded && posts.all { it.id < post.id } && fitsFilter(post) -> posts.add(0, post)
        }
    }

    /** Shows an author's current name and status on their cached posts. */
    fun updateAuthorProfile(uuid: UUID, displayName: String, status: String) {
        posts.replaceAll { post ->
            if (post.authorUuid != uuid) post
            else post.copy(authorName = displayName.ifBlank { post.authorName }, authorStatus = status)
        }
    }

    fun clear() {
        reset()
        followingOnly = false
        tag = null
    }

    private fun reset() {
        posts.clear()
        hasMore = false
        loaded = false
        loading = false
    }

    private fun fitsFilter(post: SocialPostView): Boolean {
        val filterTag = tag
        if (filterTag != null && !SocialTagHelper.hasHashtag(post.text, filterTag)) return false
        return !followingOnly || post.authorUuid == class_310.method_1551().field_1724?.method_5667()
    }
}
