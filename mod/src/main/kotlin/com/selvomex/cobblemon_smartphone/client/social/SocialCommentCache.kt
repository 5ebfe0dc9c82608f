package com.selvomex.cobblemon_smartphone.client.social

import com.selvomex.cobblemon_smartphone.network.packet.RequestCommentsPacket
import com.selvomex.cobblemon_smartphone.social.SocialCommentView

/**
 * The comments of the posts the player opened, by post id. The server also pushes a post's new
 * list whenever a comment is added or removed; the open post screen listens for it.
 */
object SocialCommentCache {
    private val comments = mutableMapOf<Long, List<SocialCommentView>>()
    private val loading = mutableSetOf<Long>()
    private val listeners = mutableMapOf<Long, () -> Unit>()

    fun registerListener(postId: Long, listener: () -> Unit) {
        listeners[postId] = listener
    }

    fun unregisterListener(postId: Long) {
        listeners.remove(postId)
    }

    /** Asks the server for the post's comments. */
    fun request(postId: Long) {
        loading.add(postId)
        RequestCommentsPacket(postId).sendToServer()
    }

    fun commentsFor(postId: Long): List<SocialCommentView> = comments[postId].orEmpty()

    fun isLoading(postId: Long): Boolean = postId in loading

    fun accept(postId: Long, comments: List<SocialCommentView>) {
        this.comments[postId] = comments
        loading.remove(postId)
        listeners[postId]?.invoke()
    }

    fun clear() {
        comments.clear()
        loading.clear()
        listeners.clear()
    }
}
