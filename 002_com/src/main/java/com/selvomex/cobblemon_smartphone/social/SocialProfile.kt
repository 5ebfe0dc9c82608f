/*
 * Converts a player's social profile (uuid, name, bio, favorite species and aspects, followers,
 * following) to and from a keyed tag and back again. toNbt writes each field under the companion's
 * key constants and fromNbt reads them back under the same keys. Follower and following sets hold
 * player UUIDs, and every profile is identified by its own uuid.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2512
import net.minecraft.class_2519

// 个人主页数据
data class SocialProfile(
    val uuid: UUID,
    var name: String,
    var bio: String = "",
    var favoriteSpecies: String? = null,
    var favoriteAspects: Set<String> = emptySet(),
    val followers: MutableSet<UUID> = mutableSetOf(),
    val following: MutableSet<UUID> = mutableSetOf()
) {
    /**
     * Both directions share these keys, so changing one makes fromNbt miss values that were
     * written under the old key.
     */
    companion object {
        private const val UUID_KEY = "uuid"
        private const val NAME_KEY = "name"
        private const val BIO_KEY = "bio"
        private const val FAVORITE_SPECIES_KEY = "favorite_species"
        private const val FAVORITE_ASPECTS_KEY = "favorite_aspects"
        private const val FOLLOWERS_KEY = "followers"
        private const val FOLLOWING_KEY = "following"

        fun fromNbt(tag: class_2487): SocialProfile? {
            // A tag without a uuid can't name its owner, so the whole tag is rejected with null
            // rather than loaded in part.
            if (!tag.method_25928(UUID_KEY)) {
                return null
            }

            val uuid = tag.method_25926(UUID_KEY)
            val name = tag.method_10558(NAME_KEY)
            val bio = tag.method_10558(BIO_KEY)
            // The species is read only when its key exists, so a null species written by toNbt
            // loads as null again.
            val favoriteSpecies = if (tag.method_10545(FAVORITE_SPECIES_KEY)) tag.method_10558(FAVORITE_SPECIES_KEY) else null
            // 8 = string tag type
            val favoriteAspects = if (tag.method_10545(FAVORITE_ASPECTS_KEY)) {
                tag.method_10554(FAVORITE_ASPECTS_KEY, 8).map { it.method_10714() }.toSet()
            } else {
                emptySet()
            }
            // 11 = int array tag type; malformed UUID entries are skipped
            val followers = if (tag.method_10545(FOLLOWERS_KEY)) {
                tag.method_10554(FOLLOWERS_KEY, 11)
                    .mapNotNull { runCatching { class_2512.method_25930(it) }.getOrNull() }
                    .toMutableSet()
            } else {
                mutableSetOf()
            }
            // The following list is read the same way as followers.
            val following = if (tag.method_10545(FOLLOWING_KEY)) {
                tag.method_10554(FOLLOWING_KEY, 11)
                    .mapNotNull { runCatching { class_2512.method_25930(it) }.getOrNull() }
                    .toMutableSet()
            } else {
                mutableSetOf()
            }

            return SocialProfile(uuid, name, bio, favoriteSpecies, favoriteAspects, followers, following)
        }
    }

    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_25927(UUID_KEY, uuid)
        tag.method_10582(NAME_KEY, name)
        tag.method_10582(BIO_KEY, bio)
        // Only a non-null species is written, which matches the key check on the read side.
        favoriteSpecies?.let { tag.method_10582(FAVORITE_SPECIES_KEY, it) }
        
        val aspectList = class_2499()
        favoriteAspects.forEach { aspectList.add(class_2519.method_23256(it)) }
        // Empty lists are still written, so after a round trip these keys always exist and fromNbt
        // reads them as lists.
        tag.method_10566(FAVORITE_ASPECTS_KEY, aspectList)

        val followerList = class_2499()
        followers.forEach { followerList.add(class_2512.method_25929(it)) }
        tag.method_10566(FOLLOWERS_KEY, followerList)

        val followingList = class_2499()
        following.forEach { followingList.add(class_2512.method_25929(it)) }
        tag.method_10566(FOLLOWING_KEY, followingList)

        return tag
    }
}
