/*
 * Answers whether each kind of alert may fire, always saying no while doNotDisturb is set, and
 * packs all eight switches into one Int and back. toBitmask and fromBitmask are inverses only
 * while both use the same companion bit constants; bits above bit 7 in a stored mask are ignored
 * on reading.
 */
package com.selvomex.cobblemon_smartphone.social

/**
 * A player's social notification settings: do-not-disturb silences everything, the other flags
 * each allow one kind of alert. Saved in the player's preferences as [toBitmask], so the bit of
 * each flag must never change.
 */
data class SocialNotificationPrefs(
    val doNotDisturb: Boolean = false,
    val sounds: Boolean = true,
    val dms: Boolean = true,
    val calls: Boolean = true,
    val likes: Boolean = true,
    val comments: Boolean = true,
    val follows: Boolean = true,
    val mentions: Boolean = true,
) {
    fun allowsDmAlert(): Boolean = !doNotDisturb && dms

    fun allowsSound(): Boolean = !doNotDisturb && sounds

    /**
     * The when has no else branch and is used as a value, so it must cover every
     * SocialNotificationType entry; adding an entry will not compile until it is mapped here.
     */
    fun allowsNotification(type: SocialNotificationType): Boolean = !doNotDisturb && when (type) {
        SocialNotificationType.FOLLOW -> follows
        SocialNotificationType.LIKE -> likes
        SocialNotificationType.COMMENT -> comments
        SocialNotificationType.MENTION -> mentions
    }

    /**
     * Each true flag ORs in its own bit, so the default settings (everything on except
     * doNotDisturb) give 0b11111110 = 254.
     */
    fun toBitmask(): Int {
        var mask = 0
        if (doNotDisturb) mask = mask or DND_BIT
        if (sounds) mask = mask or SOUNDS_BIT
        if (dms) mask = mask or DMS_BIT
        if (calls) mask = mask or CALLS_BIT
        if (likes) mask = mask or LIKES_BIT
        if (comments) mask = mask or COMMENTS_BIT
        if (follows) mask = mask or FOLLOWS_BIT
        if (mentions) mask = mask or MENTIONS_BIT
        return mask
    }

    companion object {
        private const val DND_BIT = 1
        private const val SOUNDS_BIT = 1 shl 1
        private const val DMS_BIT = 1 shl 2
        private const val CALLS_BIT = 1 shl 3
        private const val LIKES_BIT = 1 shl 4
        private const val COMMENTS_BIT = 1 shl 5
        private const val FOLLOWS_BIT = 1 shl 6
        private const val MENTIONS_BIT = 1 shl 7

        /**
         * Each flag tests only its own bit, because infix and binds tighter than !=: 254 restores
         * the defaults, while 1 gives doNotDisturb on with every other switch off.
         */
        fun fromBitmask(mask: Int) = SocialNotificationPrefs(
            doNotDisturb = mask and DND_BIT != 0,
            sounds = mask and SOUNDS_BIT != 0,
            dms = mask and DMS_BIT != 0,
            calls = mask and CALLS_BIT != 0,
            likes = mask and LIKES_BIT != 0,
            comments = mask and COMMENTS_BIT != 0,
            follows = mask and FOLLOWS_BIT != 0,
            mentions = mask and MENTIONS_BIT != 0,
        )
    }
}
