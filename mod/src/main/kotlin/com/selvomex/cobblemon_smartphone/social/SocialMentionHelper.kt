package com.selvomex.cobblemon_smartphone.social

/** Mentions in post and comment text: `@` then a player name (1 to 24 of a-z, 0-9, _). */
object SocialMentionHelper {
    private val MENTION = Regex("(?<=^|\\s)@([a-zA-Z0-9_]{1,24})\\b")

    /** The mentioned names, without "@", each once (case-insensitively). */
    fun extractMentions(text: String): Collection<String> =
        MENTION.findAll(text).map { it.groupValues[1] }.distinctBy { it.lowercase() }.toList()
}
