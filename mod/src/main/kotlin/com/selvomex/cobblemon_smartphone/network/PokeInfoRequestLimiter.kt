package com.selvomex.cobblemon_smartphone.network

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Lets each player through at most once per [minIntervalMs]. */
class PokeInfoRequestLimiter(private val minIntervalMs: Long) {
    private val lastAccepted = ConcurrentHashMap<UUID, Long>()

    /** False when the same player was let through less than the interval ago. */
    fun tryAcquire(playerId: UUID): Boolean {
        val now = System.currentTimeMillis()
        var accepted = false
        lastAccepted.compute(playerId) { _, last ->
            if (last == null || now - last >= minIntervalMs) {
                accepted = true
                now
            } else last
        }
        return accepted
    }
}
