package com.selvomex.cobblemon_smartphone.social

/** Hashtags in post text: `#` then 1 to 24 letters, digits or underscores, at a word start. */
object SocialTagHelper {
    private val HASHTAG = Regex("(?<=^|\\s)#([a-zA-Z0-9_]{1,24})\\b")

    /** The tags in [text], without "#", in order and without repeats (case-insensitively). */
    fun extractHashtags(text: String): List<String> =
        HASHTAG.findAll(text).map { it.groupValues[1] }.distinctBy { it.lowercase() }.toList()

    /** Whether [text] carries `#tag`, ignoring case. */
    fun hasHashtag(text: String, tag: String): Boolean =
        extractHashtags(text).any { it.equals(tag, ignoreCase = true) }
}
