/*
 * Carries a social profile and its posts. Encode writes the profile, then a post count, then each
 * post, and decode reads them back in exactly that order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.social.SocialProfileView
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class ProfileResponsePacket(val profile: SocialProfileView, val posts: List<SocialPostView>) : CobblemonSmartphoneNetworkPacket<ProfileResponsePacket> {
    override val id: class_2960 = ProfileResponsePacket.ID
    override fun encode(buffer: class_9129) {
        profile.encode(buffer)
        buffer.method_10804(posts.size)
        posts.forEach { it.encode(buffer) }
    }
    companion object {
        val ID: class_2960 = smartphoneResource("profile_response")
        fun decode(buffer: class_9129): ProfileResponsePacket {
            val profile = SocialProfileView.decode(buffer)
            val postCount = buffer.method_10816()
            // Reads exactly postCount posts in sequence, so a count of 0 yields an empty list and
            // the posts keep the order encode wrote them in.
            val posts = (0 until postCount).map { SocialPostView.decode(buffer) }
            return ProfileResponsePacket(profile, posts)
        }
    }
}
