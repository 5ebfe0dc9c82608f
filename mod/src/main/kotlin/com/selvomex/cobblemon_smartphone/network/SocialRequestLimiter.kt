package com.selvomex.cobblemon_smartphone.network

import java.util.ArrayDeque
import java.util.UUID

/**
 * Per-player rate limit of social requests: each action allows a number of requests in a sliding
 * window, and a request beyond that is refused (the handlers then drop it silently). Kept in memory
 * and used on the server thread.
 */
object SocialRequestLimiter {
    enum class Action(val maxRequests: Int, val windowMillis: Long) {
        COMMENT(10, 10_000),
        DELETE(10, 10_000),
        FEED_PAGE(20, 10_000),
        LIKE(30, 10_000),
        PIN_POST(10, 10_000),
        REQUEST_COMMENTS(20, 10_000),
        REQUEST_NOTIFICATIONS(10, 10_000),
        REQUEST_PROFILE(20, 10_000),
        REQUEST_PROFILE_LIST(10, 10_000),
        THREAD_PAGE(20, 10_000),
        TOGGLE_FOLLOW(10, 10_000),
        UPDATE_PROFILE(5, 10_000),
        POST(5, 10_000),
        SEND_DM(20, 10_000),
        THREAD_LIST(10, 10_000),
        MARK_READ(30, 10_000),
        MUTE(10, 10_000),
        CALL(10, 10_000),
        PHOTO_UPLOAD(60, 10_000),
        PHOTO_REQUEST(30, 10_000),
    }

    private val history = mutableMapOf<UUID, MutableMap<Action, ArrayDeque<Long>>>()

    /** Records the request and tells whether it is within the limit. */
    fun allow(uuid: UUID, action: Action): Boolean {
        val now = System.currentTimeMillis()
        val times = history.getOrPut(uuid) { mutableMapOf() }.getOrPut(action) { ArrayDeque() }
        while (times.isNotEmpty() && now - times.peekFirst() >= action.windowMillis) times.pollFirst()
        if (times.size >= action.maxRequests) return false
        times.addLast(now)
        return true
    }

    /** Drops a player's history when they leave. */
    fun forget(uuid: UUID) {
        history.remove(uuid)
    }
}
