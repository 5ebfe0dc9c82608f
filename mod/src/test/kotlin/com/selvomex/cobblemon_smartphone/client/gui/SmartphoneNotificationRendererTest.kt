/*
 * Draws an item stack into a 32 × 32 image and reads the pixel at 11, 2, where the phone's alert
 * badge lands. With an empty notification cache, that pixel is fully transparent. After one
 * notification is pushed, a phone shows the opaque badge colour there, and an SD card shows
 * nothing. The cache is cleared at both ends of the test.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.social.SocialNotificationType
import com.selvomex.cobblemon_smartphone.social.SocialNotificationView
import net.minecraft.class_1799
import net.minecraft.class_327
import net.minecraft.class_332
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.image.BufferedImage
import java.util.UUID

class SmartphoneNotificationRendererTest {
    /**
     * Returns the ARGB value at 11, 2 after drawing the stack at 0, 0. A 0 means that pixel was
     * left fully transparent.
     */
    private fun slotBadgePixel(stack: class_1799): Int {
        val image = BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB)
        // The mixin on DrawContext draws the badge after the slot's own decorations.
        class_332(image).method_51431(class_327(), stack, 0, 0)
        return image.getRGB(11, 2)
    }

    @Test
    fun `a phone slot shows the alert badge only while a notification is unread`() {
        TestHost.start()
        val phone = class_1799(CobblemonSmartphoneItems.GREEN_SMARTPHONE)
        // Clearing first means that no notification pushed by another test can show a badge here.
        SocialNotificationCache.clear()
        assertEquals(0, slotBadgePixel(phone))

        SocialNotificationCache.push(SocialNotificationView(1, UUID.randomUUID(), "Gary", SocialNotificationType.LIKE, 7, "liked your post", 0, false))
        // `0xFFFACC15` is an opaque pixel, so the badge is painted while the notification is in
        // the cache.
        assertEquals(0xFFFACC15.toInt(), slotBadgePixel(phone))
        // The same notification puts no badge on a non-phone item.
        assertEquals(0, slotBadgePixel(class_1799(CobblemonSmartphoneItems.SD_CARD)))
        SocialNotificationCache.clear()
    }
}
