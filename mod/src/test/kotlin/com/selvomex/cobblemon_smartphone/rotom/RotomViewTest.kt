/*
 * Exercises how Rotom phone use looks and steers on the client, rendering frames through the
 * session's client. The first test delivers a selfie open-state packet to the server as another
 * player's and checks that his right arm and sleeve are raised to about -1.45. The second checks
 * that escape closes both the scanner and the photo camera, and that in third person the camera
 * sits 4 blocks from the eyes except while the phone camera is up. The third checks that with the
 * drone active, mouse moves turn the drone and not the player, that the camera follows the drone,
 * and that the use key takes a photo whose upload opens the compose screen.
 */
package com.selvomex.cobblemon_smartphone.rotom

import com.mojang.authlib.GameProfile
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.RotomDroneClientManager
import com.selvomex.cobblemon_smartphone.client.render.RotomPlayerRenderLayer
import com.selvomex.cobblemon_smartphone.client.scanner.ScannerManager
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.SetSmartphoneOpenStatePacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_1799
import net.minecraft.class_5498
import net.minecraft.class_742
import net.minecraft.class_9779
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import net.minecraft.class_2561
import net.minecraft.class_2588
import com.selvomex.cobblemon_smartphone.client.gui.SocialComposeScreen
import org.lwjgl.glfw.GLFW
import java.util.UUID

class RotomViewTest {
    @Test
    fun `a player taking a selfie is drawn with the phone raised`() {
        TestHost.start()
        val session = TestHost.Session("rotom-selfie-world")
        val ash = session.join(UUID.randomUUID(), "Ash")
        val garyUuid = UUID.randomUUID()
        val gary = session.server.login(garyUuid, "Gary", null)
        // Gary's client-side player is placed 3 blocks away and added to the client world, so the
        // renderer has a model for him.
        val garyHere = class_742(session.client.field_1687, GameProfile(garyUuid, "Gary"))
        garyHere.method_5814(3.0, 0.0, 3.0)
        session.client.field_1687.method_8649(garyHere)
        // The model is taken once and read after each frame, so the asserts see the pose left by
        // the most recent render.
        val model = session.client.method_1561().method_3953(garyHere).method_4038()

        // A frame rendered before any packet shows the arm at rest, at 0.
        session.client.field_1773.method_3192(class_9779(), true)
        assertEquals(0f, model.field_3401.field_3654, 0.01f)

        val selfie = SetSmartphoneOpenStatePacket(isOpen = true, isHorizontal = true, isSelfie = true, isPhotoMode = true)
        // Encoded with the registered client-to-server codec and delivered to the server as
        // Gary's.
        session.server.receive(gary, selfie.id, PayloadTypeRegistry.playC2S().encode(selfie.id, selfie))
        session.tick()
        session.client.field_1773.method_3192(class_9779(), true)

        // The right arm holds the phone up in front of the face, the sleeve with it.
        assertEquals(-1.45f, model.field_3401.field_3654, 0.05f)
        assertEquals(model.field_3401.field_3654, model.field_3486.field_3654)
        // Once the frame is done, the layer's world-rendering flag is back to false.
        assertFalse(RotomPlayerRenderLayer.isRenderingWorld)
        session.server.logout(gary)
        session.leave(ash)
    }

    @Test
    fun `escape puts the phone down and the selfie camera looks back at the player`() {
        TestHost.start()
        val session = TestHost.Session("rotom-view-world")
        val ash = session.join(UUID.randomUUID(), "Ash")
        val client = session.client
        val phone = class_1799(CobblemonSmartphoneItems.YELLOW_SMARTPHONE)
        SmartphoneHelper.setRotomPhone(phone, true)
        client.field_1724.method_31548().method_7394(phone)

        // toggle switches the scanner on; escape, sent through the keyboard handler, switches it
        // off.
        ScannerManager.toggle()
        assertTrue(ScannerManager.isInUse())
        client.field_1774.method_1466(client.method_22683().method_4490(), GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0)
        assertFalse(ScannerManager.isInUse())

        // Third person: the camera is 4 blocks behind the eyes, unless the phone camera is up.
        client.field_1690.method_31043(class_5498.field_26665)
        client.field_1773.method_3192(class_9779(), true)
        val eyes = client.field_1724.method_33571()
        // The distance from the camera to the eyes is 4 in plain third person.
        assertEquals(4.0, client.field_1773.method_19418().method_19326().method_1022(eyes), 0.01)
        // Starting the phone camera with an empty caption draft brings the camera within 1.5
        // blocks of the eyes.
        SocialPhotoClient.startCamera(SocialPhotoClient.ComposeDraft(SmartphoneColor.YELLOW, phone, ""))
        client.field_1773.method_3192(class_9779(), true)
        assertTrue(client.field_1773.method_19418().method_19326().method_1022(eyes) < 1.5)

        // A second escape closes the photo camera.
        client.field_1774.method_1466(client.method_22683().method_4490(), GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0)
        assertFalse(SocialPhotoClient.isCameraActive())
        // Switches the perspective setting back before leaving.
        client.field_1690.method_31043(class_5498.field_26664)
        session.leave(ash)
    }

    @Test
    fun `the drone turns with the mouse, carries the camera and takes a photo on a right click`() {
        TestHost.start()
        val session = TestHost.Session("rotom-drone-view-world")
        val ash = session.join(UUID.randomUUID(), "Ash")
        val client = session.client
        val player = client.field_1724
        val phone = class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE)
        SmartphoneHelper.setRotomPhone(phone, true)
        // Both the server-side player and the client-side player are given the Rotom phone.
        ash.method_31548().method_7394(phone.method_7972())
        player.method_31548().method_7394(phone)
        val window = client.method_22683().method_4490()
        val camera = client.field_1773.method_19418()

        // On foot, a cursor move of 20 to the right turns the player 3 degrees.
        client.field_1729.method_1600(window, 0.0, 0.0)
        client.field_1773.method_3192(class_9779(), true)
        val startYaw = player.method_36454()
        // 20 units of cursor travel turn the player 3 degrees, which is 0.15 degrees per unit.
        client.field_1729.method_1600(window, 20.0, 0.0)
        client.field_1773.method_3192(class_9779(), true)
        assertEquals(startYaw + 3f, player.method_36454(), 0.001f)

        assertTrue(RotomDroneClientManager.activate(SmartphoneColor.RED, phone))
        // The cursor moves from 20,0 to 120,40, a delta of 100 across and 40 down. At 0.15 degrees
        // per unit that gives a 15 degree turn and a 6 degree pitch, and since the drone starts
        // from the player's yaw of startYaw + 3, it ends at startYaw + 18.
        client.field_1729.method_1600(window, 120.0, 40.0)
        client.field_1773.method_3192(class_9779(), true)
        // The drone turned 15 degrees and looks 6 down; the player did not turn.
        assertEquals(startYaw + 18f, RotomDroneClientManager.getInterpolatedYaw(1f), 0.001f)
        assertEquals(6f, RotomDroneClientManager.getInterpolatedPitch(1f), 0.001f)
        assertEquals(startYaw + 3f, player.method_36454(), 0.001f)
        // The player's pitch stays 0 while the drone has the mouse.
        assertEquals(0f, player.method_36455())
        // The camera sits at the drone, 0.85 ahead of the eyes.
        assertEquals(0.0, camera.method_19326().method_1022(RotomDroneClientManager.getInterpolatedPos(0f)), 1e-9)
        assertEquals(0.85, camera.method_19326().method_1022(player.method_33571()), 0.001)

        // After a tick the frame's rotation is the drone's new one.
        session.tick()
        client.field_1773.method_3192(class_9779(), true)
        assertEquals(startYaw + 18f, camera.method_19330(), 0.001f)
        assertEquals(6f, camera.method_19329(), 0.001f)

        // The use key takes the photo; the phone in hand is not used (its screen stays shut).
        val shown = mutableListOf<class_2561>()
        client.messageSink = java.util.function.BiConsumer { message, _ -> shown += message }
        val use = client.field_1690.field_1904
        // The use key is held for one client tick and then released.
        use.method_23481(true)
        client.tick()
        use.method_23481(false)
        assertTrue(RotomDroneClientManager.isCapturingPhoto())
        // No screen opened, so the held phone's own use did not run.
        assertNull(client.field_1755)
        // The photo is taken from the frame and uploaded; the server's answer opens the composer with it.
        repeat(4) { session.tick() }
        assertTrue(client.field_1755 is SocialComposeScreen)
        // No message with the photo_failed translation key was shown.
        assertTrue(shown.none { (it.method_10851() as? class_2588)?.key() == "cobblemon_smartphone.social.photo_failed" })
        session.leave(ash)
        // Leaving the session also ends the drone on the client.
        assertFalse(RotomDroneClientManager.isActive())
    }
}
