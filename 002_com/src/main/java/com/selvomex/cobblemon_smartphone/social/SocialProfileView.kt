/*
 * Builds one viewer's snapshot of a social profile and moves it through a buffer. The companion's
 * of takes the follower and following counts from the profile's two sets, and sets the two
 * relationship flags by looking up the viewer's UUID in those sets. encode writes the fields in a
 * fixed order and decode reads them back in that same order, so the two must always change
 * together. Optional values are sent as a boolean presence flag, followed by the string only when
 * the flag is true.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID
import net.minecraft.class_9129

/**
 * Read-model de um perfil social, como visto por um espectador.
 * [isFollowedByMe] responde "eu sigo ele" na view dele.
 */
data class SocialProfileView(
    val uuid: UUID,
    val name: String,
    val bio: String,                // texto livre do usuário
    val favoriteSpecies: String?,   // ID da espécie favorita
    val favoriteAspects: Set<String>, // aspectos visuais favoritos
    val postCount: Int,
    val followerCount: Int,
    val followingCount: Int,
    val isOnline: Boolean,
    val isFollowedByMe: Boolean,    // eu sigo ele
    val isFollowingMe: Boolean = false, // ele segue eu
    val skinUrl: String? = null,    // URL da skin resolvida no servidor
) {
    /**
     * True only when both flags hold: the viewer is in the profile's followers and also in its
     * following set.
     */
    val isMutualFollow: Boolean get() = isFollowedByMe && isFollowingMe

    fun encode(buf: class_9129) {
        buf.method_10797(uuid); buf.method_10814(name); buf.method_10814(bio)
        // decode reads this flag first and reads a species string only when it is true, so an
        // absent species adds no string to the buffer.
        buf.method_52964(favoriteSpecies != null)
        favoriteSpecies?.let { buf.method_10814(it) }
        // The count goes before the strings so that decode knows how many strings to read.
        buf.method_10804(favoriteAspects.size)
        for (asp in favoriteAspects) buf.method_10814(asp)
        buf.method_10804(postCount); buf.method_10804(followerCount); buf.method_10804(followingCount)
        buf.method_52964(isOnline); buf.method_52964(isFollowedByMe); buf.method_52964(isFollowingMe)
        buf.method_52964(skinUrl != null); skinUrl?.let { buf.method_10814(it) }
    }

    companion object {
        fun decode(buf: class_9129): SocialProfileView {
            val uuid = buf.method_10790(); val name = buf.method_19772(); val bio = buf.method_19772()
            val species = if (buf.readBoolean()) buf.method_19772() else null
            val nAsp = buf.method_10816()
            // Reads exactly nAsp strings, so a count of zero gives an empty set.
            val aspects = (0 until nAsp).map { buf.method_19772() }.toSet()
            // The positional arguments follow encode's order: post, follower and following counts,
            // then online, followed-by-me and following-me, then the optional skin.
            return SocialProfileView(
                uuid, name, bio, species, aspects,
                buf.method_10816(), buf.method_10816(), buf.method_10816(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                if (buf.readBoolean()) buf.method_19772() else null,
            )
        }

        fun of(
            p: SocialProfile, viewerUuid: UUID, postCount: Int, isOnline: Boolean,
            server: net.minecraft.server.MinecraftServer? = null,
        ) = SocialProfileView(
            uuid = p.uuid, name = p.name, bio = p.bio, favoriteSpecies = p.favoriteSpecies,
            favoriteAspects = p.favoriteAspects, postCount = postCount,
            followerCount = p.followers.size, followingCount = p.following.size,
            isOnline = isOnline, isFollowedByMe = viewerUuid in p.followers,
            isFollowingMe = viewerUuid in p.following,
            // A skin só é resolvida quando há um servidor disponível.
            skinUrl = server?.let { SkinUrlResolver.resolve(it, p.uuid) },
        )
    }
}
