package com.selvomex.cobblemon_smartphone.client.social

import java.util.UUID

/** Players whose notifications and DM alerts this player muted; the server sends the list on join. */
object MutedPlayers {
    private val muted = mutableSetOf<UUID>()

    fun contains(uuid: UUID): Boolean = uuid in muted

    /** Mutes or unmutes; returns whether the player is muted afterwards. */
    fun toggle(uuid: UUID): Boolean = if (muted.remove(uuid)) false else muted.add(uuid)

    fun replaceAll(uuids: Collection<UUID>) {
        muted.clear()
        muted.addAll(uuids)
    }
}
