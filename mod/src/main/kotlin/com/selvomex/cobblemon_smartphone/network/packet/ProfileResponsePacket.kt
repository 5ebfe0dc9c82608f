/*
 * Carries one trainer's profile view with that trainer's posts. encode writes the profile, then a
 * post count, then each post. decode reads them in that order, so it relies on
 * SocialProfileView.decode consuming exactly what its encode wrote.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.social.SocialProfileView
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class ProfileResponsePacket(
    val profile: SocialProfileView,
    val posts: List<SocialPostView>,
) : CobblemonSmartphoneNetworkPacket<ProfileResponsePacket> {

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        profile.encode(buffer)
        buffer.method_10804(posts.size)
        posts.forEach { post -> post.encode(buffer) }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("profile_response")

        fun decode(buffer: class_9129): ProfileResponsePacket {
            val profile = SocialProfileView.decode(buffer)
            // The count is clamped to 0..200, so a negative value yields no posts and at most 200
            // are read.
            val postCount = buffer.method_10816().coerceIn(0, 200)
            val posts = List(postCount) { SocialPostView.decode(buffer) }
            return ProfileResponsePacket(profile, posts)
        }
    }
}
