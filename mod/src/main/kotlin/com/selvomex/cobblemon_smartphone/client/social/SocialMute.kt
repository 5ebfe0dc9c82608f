package com.selvomex.cobblemon_smartphone.client.social

import com.selvomex.cobblemon_smartphone.social.SocialNotificationPrefs

/** The player's notification settings on the client; the server sends the saved ones on join. */
object SocialMute {
    var prefs: SocialNotificationPrefs = SocialNotificationPrefs()

    /** Changes the settings and returns the new ones (the caller saves them on the server). */
    fun update(transform: (SocialNotificationPrefs) -> SocialNotificationPrefs): SocialNotificationPrefs {
        prefs = transform(prefs)
        return prefs
    }
}
