/*
 * Tests the profile features through the client's SocialProfileCache. The client sends follow,
 * profile edit and pin packets, ticks, and then reads the profile the server sent back. The server
 * enforces the limits: bio and status lengths, a normalised banner type, and pins only on the
 * player's own posts. The follower-list test also covers the cache's loading state between a
 * request and its reply.
 */
package com.selvomex.cobblemon_smartphone

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.pokemon.Species
import com.selvomex.cobblemon_smartphone.client.social.SocialProfileCache
import com.selvomex.cobblemon_smartphone.network.packet.CreatePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.PinPostPacket
import com.selvomex.cobblemon_smartphone.network.packet.PushNotificationPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestProfileListPacket.ListType
import com.selvomex.cobblemon_smartphone.network.packet.ToggleFollowPacket
import com.selvomex.cobblemon_smartphone.network.packet.UpdateProfilePacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialNotificationType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SocialProfileTest {
    @Test
    fun `following a player updates their profile card and notifies them`() {
        val s = SocialSession("social-follow")
        val misty = s.join("Misty")
        // Ash follows Misty, and after the tick Ash's cache holds Misty's updated profile.
        ToggleFollowPacket(misty.uuid).sendToServer()
        s.tick()

        val profile = SocialProfileCache.getProfile(misty.uuid)!!
        assertTrue(profile.isFollowedByMe)
        // Ash is Misty's only follower, so the count is 1.
        assertEquals(1, profile.followerCount)
        // single() also asserts that Misty received exactly one push notification.
        assertEquals(SocialNotificationType.FOLLOW, misty.all<PushNotificationPacket>().single().notification.type)
    }

    @Test
    fun `a player's follower list names who follows them`() {
        val s = SocialSession("social-followers")
        val misty = s.join("Misty")
        // Brock follows Misty; Ash is not involved.
        s.join("Brock").send(ToggleFollowPacket(misty.uuid))
        s.tick()

        SocialProfileCache.requestList(misty.uuid, ListType.FOLLOWERS)
        // The list is still loading before the tick, because the reply arrives only when the
        // session ticks.
        assertTrue(SocialProfileCache.isListLoading(misty.uuid, ListType.FOLLOWERS))
        s.tick()
        assertEquals(listOf("Brock"), SocialProfileCache.getList(misty.uuid, ListType.FOLLOWERS).map { it.name })
    }

    @Test
    fun `editing the own profile keeps bio and status in bounds, cleans the banner and shows the team`() {
        val s = SocialSession("social-edit-profile")
        PlayerPartyStore.forPlayer(s.meUuid).add(Species("Pikachu", 25).create(12))
        // The 300-character bio comes back as 150 characters and the padded status as 40. " Fire "
        // comes back as "fire". Slot 0 picks the favourite species from the party filled just
        // above.
        UpdateProfilePacket(
            bio = "b".repeat(300),
            favoritePartySlot = 0,
            status = "  On my way to Cerulean City, then the Pokémon League!  ",
            bannerType = " Fire ",
            syncTeamAction = 1,
            displayName = "Ash K.",
        ).sendToServer()
        s.tick()

        val profile = SocialProfileCache.getProfile(s.meUuid)!!
        assertEquals(150, profile.bio.length)
        assertEquals(40, profile.status.length)
        assertEquals("fire", profile.bannerType)
        assertEquals("Ash K.", profile.displayName)
        // favoritePartySlot 0 is the Pikachu added above, stored as its namespaced species id.
        assertEquals("cobblemon:pikachu", profile.favoriteSpecies)
        // syncTeamAction 1 leads to a team showcase holding the party: one Pokemon at level 12.
        assertEquals(listOf(12), profile.teamShowcase.map { it.level })
    }

    @Test
    fun `pinning an own post puts it first on the profile, pinning it again unpins it`() {
        val s = SocialSession("social-pin")
        CreatePostPacket("My first post").sendToServer()
        s.tick()
        s.join("Misty").send(CreatePostPacket("Not mine"))
        s.tick()
        val data = SocialData.get(s.server)
        val mine = data.feed().single { it.authorUuid == s.meUuid }.id
        val theirs = data.feed().single { it.authorUuid != s.meUuid }.id

        // Pinning Misty's post is refused, and the pinned id stays 0L, meaning nothing is pinned.
        PinPostPacket(theirs).sendToServer()
        s.tick()
        assertEquals(0L, SocialProfileCache.getProfile(s.meUuid)!!.pinnedPostId)
        PinPostPacket(mine).sendToServer()
        s.tick()
        assertEquals(mine, SocialProfileCache.getProfile(s.meUuid)!!.pinnedPostId)
        // Sending the same pin a second time clears it back to 0L.
        PinPostPacket(mine).sendToServer()
        s.tick()
        assertEquals(0L, SocialProfileCache.getProfile(s.meUuid)!!.pinnedPostId)
    }
}
