/*
 * Holds one trainer's list entry, built on the server from a SocialProfile relative to a viewer,
 * or rebuilt from a buffer. The function of fills the follow flags and an optional skin URL, and
 * encode writes the fields in a fixed order. decode must read them back in exactly that order, so
 * the two change together.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID

import net.minecraft.class_9129
import net.minecraft.server.MinecraftServer

/** A compact trainer entry as shown in lists. */
data class SocialTrainerSummary(
    val uuid: UUID,
    val name: String,
    val status: String = "",
    val bannerType: String = "",
    val isOnline: Boolean = false,
    val isFollowedByMe: Boolean = false,
    val isFollowingMe: Boolean = false,
    val skinUrl: String? = null
) {
    /**
     * True only when each side follows the other; being computed, it is never written to the
     * buffer.
     */
    val isMutualFollow: Boolean get() = isFollowedByMe && isFollowingMe

    companion object {
        /**
         * Builds a summary from a [SocialProfile], resolving the skin URL
         * from the server when one is given.
         *
         * @param viewerUuid the player whose follow relationships are evaluated
         * @param server optional server for the skin-URL look-up
         */
        fun of(
            profile: SocialProfile,
            viewerUuid: UUID,
            isOnline: Boolean,
            server: MinecraftServer? = null
        ): SocialTrainerSummary {
            // Without a server no look-up runs and skinUrl stays null.
            val skinUrl = server?.let { SkinUrlResolver.resolve(it, profile.uuid) }
            // isFollowedByMe asks whether the viewer is among this profile's followers;
            // isFollowingMe asks whether the profile follows the viewer.
            return SocialTrainerSummary(
                uuid = profile.uuid,
                name = profile.name,
                status = profile.status,
                bannerType = profile.bannerType,
                isOnline = isOnline,
                isFollowedByMe = profile.followers.contains(viewerUuid),
                isFollowingMe = profile.following.contains(viewerUuid),
                skinUrl = skinUrl
            )
        }

        fun decode(buffer: class_9129): SocialTrainerSummary = SocialTrainerSummary(
            uuid = buffer.method_10790(),
            name = buffer.method_19772(),
            status = buffer.method_19772(),
            bannerType = buffer.method_19772(),
            isOnline = buffer.readBoolean(),
            isFollowedByMe = buffer.readBoolean(),
            isFollowingMe = buffer.readBoolean(),
            skinUrl = if (buffer.readBoolean()) buffer.method_19772() else null
        )
    }

    fun encode(buffer: class_9129) {
        buffer.method_10797(uuid)
        buffer.method_10814(name)
        buffer.method_10814(status)
        buffer.method_10814(bannerType)
        buffer.method_52964(isOnline)
        buffer.method_52964(isFollowedByMe)
        buffer.method_52964(isFollowingMe)
        // This presence flag precedes the optional string, and decode reads the URL only when the
        // flag is true.
        buffer.method_52964(skinUrl != null)
        skinUrl?.let { buffer.method_10814(it) }
    }
}
