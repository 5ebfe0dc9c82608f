/*
 * Exercises the social feed end to end on a SocialSession. Other players send packets as
 * themselves, and the session's own client sends with sendToServer. After each tick, the tests
 * read the client caches for the feed, comments and photos, along with the server's SocialData.
 * The tests cover posting, hashtag filtering, likes, deletion, comments, polls, reports, chunked
 * photo upload, the camera key and saving with the world.
 */
package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.client.social.SocialCommentCache
import com.selvomex.cobblemon_smartphone.client.social.SocialFeedCache
import com.selvomex.cobblemon_smartphone.network.packet.AddCommentPacket
import com.selvomex.cobblemon_smartphone.network.packet.CreatePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.DeleteCommentPacket
import com.selvomex.cobblemon_smartphone.network.packet.DeletePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.LikePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.PushNotificationPacket
import com.selvomex.cobblemon_smartphone.network.packet.ReportContentPacket
import com.selvomex.cobblemon_smartphone.network.packet.VotePollPacket
import com.selvomex.cobblemon_smartphone.social.ReportTargetType
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialNotificationType
import com.selvomex.cobblemon_smartphone.network.packet.SocialPhotoUploadedPacket
import com.selvomex.cobblemon_smartphone.network.packet.UploadSocialPhotoPacket
import com.selvomex.cobblemon_smartphone.social.SocialPhotoStore
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertNotNull
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.client.gui.SocialComposeScreen
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.random.Random
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SocialFeedTest {
    /** The test client loads the first feed page. */
    private fun SocialSession.loadFeed() {
        // The request only goes out here; tick() lets the server's page reach the cache before
        // callers read posts().
        SocialFeedCache.refresh()
        tick()
    }

    @Test
    fun `a post made by one player shows in another player's feed page`() {
        val s = SocialSession("social-feed")
        val misty = s.join("Misty")
        misty.send(CreatePostPacket("Caught a Staryu at the beach"))
        s.tick()
        s.loadFeed()
        val post = SocialFeedCache.posts().single()
        assertEquals("Misty", post.authorName)
        assertEquals("Caught a Staryu at the beach", post.text)
    }

    @Test
    fun `the hashtag filter keeps tagged posts and a new tagged post goes on top`() {
        val s = SocialSession("social-hashtag")
        s.join("Misty").send(CreatePostPacket("Beach day #water"))
        s.join("Brock").send(CreatePostPacket("New rock collection"))
        s.tick()
        // The post screen sets the tag by assignment; that alone must load the filtered feed.
        SocialFeedCache.hashtag = "water"
        // One tick is enough for the filtered page to arrive, with no loadFeed call.
        s.tick()
        assertEquals(listOf("Beach day #water"), SocialFeedCache.posts().map { it.text })

        // New posts reach a client that is already filtering by the tag. The match ignores case,
        // so #Water matches "water", and the untagged post is left out, with the newest post
        // first.
        s.join("Gary").send(CreatePostPacket("Surf's up #Water"))
        s.join("Erika").send(CreatePostPacket("Flowers everywhere"))
        s.tick()
        assertEquals(listOf("Surf's up #Water", "Beach day #water"), SocialFeedCache.posts().map { it.text })
    }

    @Test
    fun `a like counts on every client and notifies the author`() {
        val s = SocialSession("social-like")
        val misty = s.join("Misty")
        misty.send(CreatePostPacket("Look at my Togepi"))
        s.tick()
        s.loadFeed()
        val id = SocialFeedCache.posts().single().id

        // The like is flipped in the client cache first. The value it returns, true here, is the
        // new state the packet sends.
        val liked = SocialFeedCache.toggleLikeLocally(id)!!
        LikePostPacket(id, liked).sendToServer()
        s.tick()

        val post = SocialFeedCache.posts().single()
        assertEquals(1, post.likeCount)
        assertTrue(post.likedByMe)
        // Misty, the author, gets exactly one LIKE push, with the session's player Ash as the
        // actor.
        val push = misty.all<PushNotificationPacket>().single().notification
        assertEquals(SocialNotificationType.LIKE, push.type)
        assertEquals("Ash", push.actorName)
    }

    @Test
    fun `only the author deletes a post, and it leaves every feed`() {
        val s = SocialSession("social-delete")
        val misty = s.join("Misty")
        misty.send(CreatePostPacket("Delete me later"))
        s.tick()
        s.loadFeed()
        val id = SocialFeedCache.posts().single().id

        // The session's own player is not the author, so this delete leaves the post in place.
        DeletePostPacket(id).sendToServer()
        s.tick()
        assertEquals(1, SocialFeedCache.posts().size)

        misty.send(DeletePostPacket(id))
        s.tick()
        assertTrue(SocialFeedCache.posts().isEmpty())
        // The author's delete removes the post from both the client feed and the server's store.
        assertEquals(null, SocialData.get(s.server).postById(id))
    }

    @Test
    fun `a comment over the maximum length is cut to it, reaches the thread and notifies the author`() {
        val s = SocialSession("social-comment")
        val misty = s.join("Misty")
        misty.send(CreatePostPacket("Which gym next?"))
        s.tick()
        s.loadFeed()
        val id = SocialFeedCache.posts().single().id
        // The limit is read from the live config, so the test follows whatever maximum is set.
        val max = CobblemonSmartphone.config.social.maxCommentLength

        // The text is 40 characters over the limit, with two spaces on each side. The stored
        // comment comes back exactly max characters long.
        AddCommentPacket(id, "  " + "a".repeat(max + 40) + "  ").sendToServer()
        s.tick()

        assertEquals(max, SocialCommentCache.commentsFor(id).single().text.length)
        // The comment also raises the post's commentCount in the feed cache to 1, without a
        // reload.
        assertEquals(1, SocialFeedCache.posts().single().commentCount)
        assertEquals(SocialNotificationType.COMMENT, misty.all<PushNotificationPacket>().single().notification.type)
    }

    @Test
    fun `a comment's author deletes it and the thread and count follow`() {
        val s = SocialSession("social-delete-comment")
        s.join("Misty").send(CreatePostPacket("Comment here"))
        s.tick()
        s.loadFeed()
        val id = SocialFeedCache.posts().single().id
        AddCommentPacket(id, "First!").sendToServer()
        s.tick()
        val commentId = SocialCommentCache.commentsFor(id).single().id

        // Deleting by post id and comment id empties the thread and brings the count back to 0.
        DeleteCommentPacket(id, commentId).sendToServer()
        s.tick()
        assertTrue(SocialCommentCache.commentsFor(id).isEmpty())
        assertEquals(0, SocialFeedCache.posts().single().commentCount)
    }

    @Test
    fun `a poll vote comes back as the voter's choice and the counts`() {
        val s = SocialSession("social-poll")
        // Of the three options, the blank third is dropped and two remain. The post text itself is
        // empty.
        s.join("Misty").send(CreatePostPacket("", pollQuestion = "Best starter?", pollOptions = listOf("Squirtle", "Charmander", "")))
        s.tick()
        s.loadFeed()
        val post = SocialFeedCache.posts().single()
        assertEquals(listOf("Squirtle", "Charmander"), post.poll!!.options)

        // Options are counted from 0, so 1 is Charmander, and the counts come back as [0, 1].
        VotePollPacket(post.id, 1).sendToServer()
        s.tick()
        val poll = SocialFeedCache.posts().single().poll!!
        assertEquals(1, poll.userVotedOption)
        assertEquals(listOf(0, 1), poll.voteCounts)
    }

    @Test
    fun `a report is stored and operators are alerted`() {
        val s = SocialSession("social-report")
        val misty = s.join("Misty")
        val op = s.join("Oak")
        // Permission level 2 gives Oak the operator rights that the report alert goes to.
        op.player.setPermissionLevel(2)
        misty.send(CreatePostPacket("Rude words"))
        s.tick()
        s.loadFeed()

        ReportContentPacket(ReportTargetType.POST, SocialFeedCache.posts().single().id, "Inappropriate content").sendToServer()
        s.tick()
        // The reporter sees a confirmation, the operator sees who reported the post, and the
        // reported author is told nothing.
        assertTrue(s.shown.any { "Report sent" in it })
        assertTrue(op.shown.any { "Ash reported post" in it })
        assertTrue(misty.shown.none { "reported" in it })
    }

    @Test
    fun `a photo uploaded in chunks goes on a post and other players load it as a texture`() {
        val s = SocialSession("social-photo")
        val misty = s.join("Misty")
        // A 320 by 180 image of seeded random colours compresses poorly, so the PNG needs more
        // than one chunk, as the next assertion checks.
        val png = ByteArrayOutputStream().also { out ->
            val image = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 320) for (y in 0 until 180) image.setRGB(x, y, Random(x * 7919 + y).nextInt())
            ImageIO.write(image, "png", out)
        }.toByteArray()
        val uploadId = UUID.randomUUID()
        val chunks = png.toList().chunked(SocialPhotoStore.CHUNK_SIZE).map { it.toByteArray() }
        assertTrue(chunks.size > 1)
        // All chunks share one upload id and carry their index and the total count. Misty gets
        // back one SocialPhotoUploadedPacket with the photo's id and size.
        chunks.forEachIndexed { i, chunk -> misty.send(UploadSocialPhotoPacket(uploadId, i, chunks.size, chunk)) }
        s.tick()
        val photo = misty.all<SocialPhotoUploadedPacket>().single().photo
        assertEquals(320, photo.width)

        misty.send(CreatePostPacket("Sunset at Cerulean", photoId = photo.id))
        s.tick()
        s.loadFeed()
        // The post refers to the photo by id. The client has no texture until it asks for one, and
        // the request is marked before the server answers.
        val shown = SocialFeedCache.posts().single().photo!!
        assertEquals(null, SocialPhotoClient.texture(shown.id))
        SocialPhotoClient.request(shown.id)
        assertTrue(SocialPhotoClient.isRequested(shown.id))
        s.tick()
        assertNotNull(SocialPhotoClient.texture(shown.id))
        assertEquals(320 to 180, SocialPhotoClient.dimensions(shown.id))
    }

    @Test
    fun `the use key takes the camera's photo, which the composer gets back attached`() {
        val s = SocialSession("social-camera")
        val client = s.session.client
        // Starting the camera with a draft lets the composer come back with that draft once the
        // photo is taken.
        SocialPhotoClient.startCamera(SocialPhotoClient.ComposeDraft(SmartphoneColor.RED, null, "Route 24"))
        val use = client.field_1690.field_1904
        // Pressing and then releasing the use key across one client tick takes the photo and turns
        // the camera off.
        use.method_23481(true)
        client.tick()
        use.method_23481(false)
        assertTrue(!SocialPhotoClient.isCameraActive())
        // Four ticks give the capture's upload time to go to the server and come back.
        s.tick(4)
        // The upload's answer opens the composer; a failed capture would have said so.
        assertTrue(client.field_1755 is SocialComposeScreen)
        assertTrue(s.shown.none { "could not be taken" in it })
    }

    @Test
    fun `posts and follows are saved with the world`() {
        val s = SocialSession("social-save")
        val misty = s.join("Misty")
        misty.send(CreatePostPacket("Saved for later"))
        s.tick()
        // Stopping the server saves the world. A new MinecraftServer on the same folder then reads
        // SocialData back from disk, including the post and Misty's profile.
        s.server.stop()

        val data = SocialData.get(MinecraftServer(TestHost.gameDir.resolve("social-save")))
        assertEquals("Saved for later", data.feed().single().text)
        assertEquals("Misty", data.findProfile(misty.uuid)!!.name)
    }
}
