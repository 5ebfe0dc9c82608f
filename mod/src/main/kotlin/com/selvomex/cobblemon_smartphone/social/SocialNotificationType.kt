package com.selvomex.cobblemon_smartphone.social

/**
 * What a notification tells of. Stored by ordinal in NBT and sent by ordinal on the wire, so the
 * order of the entries must stay fixed; new entries go at the end.
 */
enum class SocialNotificationType {
    FOLLOW, LIKE, COMMENT, MENTION;

    companion object {
        /** An id without an entry falls back to the first one, FOLLOW. */
        fun byId(id: Int): SocialNotificationType = entries.getOrElse(id) { entries.first() }
    }
}
