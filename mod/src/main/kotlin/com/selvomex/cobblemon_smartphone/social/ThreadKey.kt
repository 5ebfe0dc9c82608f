package com.selvomex.cobblemon_smartphone.social

import java.util.UUID

/** The key of the DM thread between two players: the same whichever of them is named first. */
data class ThreadKey private constructor(val first: UUID, val second: UUID) {
    operator fun contains(uuid: UUID): Boolean = uuid == first || uuid == second

    /** The participant that is not [uuid]. */
    fun other(uuid: UUID): UUID = if (uuid == first) second else first

    companion object {
        fun of(a: UUID, b: UUID): ThreadKey = if (a <= b) ThreadKey(a, b) else ThreadKey(b, a)
    }
}
