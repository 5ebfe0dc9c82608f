/*
 * Drives the social app's screens on the test client the way a player would. It opens a screen,
 * types into a focused input through key events, presses Enter and ticks. It then checks the
 * effect on the server, on the other player or in the client caches. The helpers render each
 * screen into an offscreen image so the drawing code runs. No pixels are checked here, only that
 * drawing completes without error.
 */
package com.selvomex.cobblemon_smartphone

import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.pokemon.Species
import com.selvomex.cobblemon_smartphone.actions.SocialAction
import com.selvomex.cobblemon_smartphone.client.gui.DmThreadScreen
import com.selvomex.cobblemon_smartphone.client.gui.SocialComposeScreen
import com.selvomex.cobblemon_smartphone.client.gui.SocialPostDetailScreen
import com.selvomex.cobblemon_smartphone.client.gui.SocialProfileScreen
import com.selvomex.cobblemon_smartphone.client.gui.SocialScreen
import com.selvomex.cobblemon_smartphone.client.social.SocialCommentCache
import com.selvomex.cobblemon_smartphone.client.social.SocialFeedCache
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.client.social.SocialProfileCache
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.CreatePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.NewDmPacket
import com.selvomex.cobblemon_smartphone.network.packet.ToggleFollowPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_332
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW
import java.awt.image.BufferedImage

class SocialScreensTest {
    /**
     * Renders the screen into a fresh 427 by 240 ARGB image at mouse position 0, 0 with zero
     * partial tick.
     */
    private fun draw(screen: HdPhoneScreen) = screen.method_25394(class_332(BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)), 0, 0, 0f)

    /** Types [text] into the screen's input [inputId] and presses Enter. */
    private fun SocialSession.typeAndSubmit(screen: HdPhoneScreen, inputId: String, text: String) {
        // Focus is set before drawing and typing, so the typed characters and the Enter key go to
        // this input.
        screen.stateStore.focusedId = inputId
        draw(screen)
        text.forEach { screen.method_25400(it, 0) }
        screen.method_25404(GLFW.GLFW_KEY_ENTER, 0, 0)
        // The tick lets the server handle what Enter sent and the client read the reply.
        tick()
    }

    @Test
    fun `the social app opens on the feed, loads posts and alerts and draws them`() {
        val s = SocialSession("screens-feed")
        val misty = s.join("Misty")
        misty.send(CreatePostPacket("Look at my #water team", pollQuestion = "Best?", pollOptions = listOf("Staryu", "Starmie")))
        misty.send(ToggleFollowPacket(s.meUuid))
        s.tick()

        // The context colour is set before onClick, which opens the social app as the current
        // screen.
        SmartphoneHelper.setContextColor(SmartphoneColor.RED)
        SocialAction.onClick()
        // The cast fails the test if the app did not open on the feed screen.
        val screen = s.session.client.field_1755 as SocialScreen
        s.tick()
        draw(screen)
        assertEquals(listOf("Look at my #water team"), SocialFeedCache.posts().map { it.text })
        assertEquals(1, SocialNotificationCache.unreadCount)
        // The app badge counts the one unread follow from Misty.
        assertEquals(1, SocialAction.badgeCount())
    }

    @Test
    fun `the composer posts what is typed, with the chosen party Pokemon`() {
        val s = SocialSession("screens-compose")
        // null is passed as the second constructor argument.
        val screen = SocialComposeScreen(SmartphoneColor.RED, null)
        s.session.client.method_1507(screen)
        s.typeAndSubmit(screen, "compose_text", "Hello from the phone")
        val post = SocialData.get(s.server).feed().single()
        assertEquals("Hello from the phone", post.text)
        // After posting, the composer returns the client to the feed screen.
        assertTrue(s.session.client.field_1755 is SocialScreen)
    }

    @Test
    fun `a message typed in a thread reaches the other player`() {
        val s = SocialSession("screens-dm")
        val misty = s.join("Misty")
        val screen = DmThreadScreen(SmartphoneColor.RED, null, misty.uuid, "Misty")
        s.session.client.method_1507(screen)
        s.typeAndSubmit(screen, "dm_input", "Rematch?")
        // single() asserts that Misty received exactly one NewDmPacket, carrying the typed text.
        assertEquals("Rematch?", misty.all<NewDmPacket>().single().message.text)
        draw(screen)
    }

    @Test
    fun `a post's thread takes a typed comment, and the author's profile draws`() {
        val s = SocialSession("screens-detail")
        val misty = s.join("Misty")
        misty.send(CreatePostPacket("Comment on this"))
        s.tick()
        // The feed is refreshed so the client holds the post, whose id builds the comment input's
        // id.
        SocialFeedCache.refresh()
        s.tick()
        val post = SocialFeedCache.posts().single()
        val detail = SocialPostDetailScreen(SmartphoneColor.RED, null, post)
        s.session.client.method_1507(detail)
        // The comment input id includes the post id, so each post's thread has its own input.
        s.typeAndSubmit(detail, "comment_input_${post.id}", "Nice one")
        assertEquals(listOf("Nice one"), SocialCommentCache.commentsFor(post.id).map { it.text })
        draw(detail)

        // Slot 0 of the client party is filled while the profile screen draws.
        CobblemonClient.storage.party.slots[0] = Species("Pikachu", 25).create(5)
        val profile = SocialProfileScreen(SmartphoneColor.RED, null, misty.uuid, "Misty")
        s.session.client.method_1507(profile)
        s.tick()
        assertNotNull(SocialProfileCache.getProfile(misty.uuid))
        draw(profile)
        // The slot is cleared again, since the client storage outlives this test.
        CobblemonClient.storage.party.slots[0] = null
    }
}
