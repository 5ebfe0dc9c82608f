package com.selvomex.cobblemon_smartphone.client.social

import com.selvomex.cobblemon_smartphone.social.SocialNotificationPrefs

/**
 * What the server allows in the social app, as sent on join (SocialCapabilitiesPacket); the
 * defaults hold until it arrives. [clear] forgets all social client state when leaving a server.
 */
object SocialClientSession {
    data class Capabilities(
        val enabled: Boolean = true,
        val callsEnabled: Boolean = false,
        val battleEnabled: Boolean = true,
        val tradeEnabled: Boolean = true,
        val maxPostLength: Int = 280,
        val maxMessageLength: Int = 500,
        val postCooldownSeconds: Int = 30,
        val messageCooldownSeconds: Int = 2,
        val threadPageSize: Int = 20,
        val allowCustomDisplayNames: Boolean = true,
    )

    var capabilities: Capabilities = Capabilities()

    fun clear() {
        capabilities = Capabilities()
        SocialFeedCache.clear()
        SocialCommentCache.clear()
        SocialProfileCache.clear()
        SocialDmCache.clear()
        SocialNotificationCache.clear()
        SocialMute.prefs = SocialNotificationPrefs()
        MutedPlayers.replaceAll(emptyList())
        CallState.clear()
        SocialPhotoClient.clear()
    }
}
