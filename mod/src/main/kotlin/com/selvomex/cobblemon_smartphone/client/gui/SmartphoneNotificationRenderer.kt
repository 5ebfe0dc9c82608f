/*
 * Draws a small yellow exclamation badge over the top-right corner of a smartphone slot whenever
 * something is pending. hasNotifications checks unread DMs, unread social notifications, an
 * incoming call and then each enabled action's badgeCount, stopping at the first hit.
 * renderItemDecoration calls it only for SmartphoneItem stacks and paints the badge from plain
 * rectangle fills.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.client.social.CallState
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.social.CallStatus

import kotlin.jvm.JvmStatic

import net.minecraft.class_1799
import net.minecraft.class_332

object SmartphoneNotificationRenderer {

    /**
     * ARGB colours; the border alone has alpha E0, so it is slightly translucent.
     */
    private const val BORDER_COLOR     = 0xE01E1708.toInt()
    private const val YELLOW_BG        = 0xFFFACC15.toInt()
    private const val YELLOW_SHADOW    = 0xFFEAB308.toInt()
    private const val EXCLAMATION_COLOR = 0xFF261A0C.toInt()

    fun hasNotifications(stack: class_1799): Boolean {
        if (SocialDmCache.unreadTotal > 0) return true
        if (SocialNotificationCache.unreadCount > 0) return true
        if (CallState.status == CallStatus.INCOMING) return true
        // Any one enabled action with a positive badgeCount is enough to show the badge.
        for (action in SmartphoneActionRegistry.getEnabledActions()) {
            if (action.badgeCount() > 0) return true
        }
        return false
    }

    /**
     * Exposed as a static method for Java callers.
     */
    @JvmStatic
    fun renderItemDecoration(guiGraphics: class_332, stack: class_1799, x: Int, y: Int) {
        if (stack.method_7909() !is SmartphoneItem) return
        if (!hasNotifications(stack)) return

        val pose = guiGraphics.method_51448()
        pose.method_22903()
        // Z=200 pour passer devant les slots
        pose.method_46416(0f, 0f, 200f)

        // Position : Coin supérieur droit du slot
        val bx = x + 10
        val by = y + 1
        
        // The four border strips leave out the corner pixels, which gives a rounded outline.
        guiGraphics.method_25294(bx + 1, by, bx + 5, by + 1, BORDER_COLOR)
        guiGraphics.method_25294(bx + 1, by + 5, bx + 5, by + 6, BORDER_COLOR)
        guiGraphics.method_25294(bx, by + 1, bx + 1, by + 5, BORDER_COLOR)
        guiGraphics.method_25294(bx + 5, by + 1, bx + 6, by + 5, BORDER_COLOR)
        guiGraphics.method_25294(bx + 1, by + 1, bx + 5, by + 4, YELLOW_BG)  // Face
        guiGraphics.method_25294(bx + 1, by + 4, bx + 5, by + 5, YELLOW_SHADOW) // Ombre
        
        // Drawn after the face and shadow so it paints over them; the dot row replaces the shadow
        // in the two middle columns.
        guiGraphics.method_25294(bx + 2, by + 1, bx + 4, by + 3, EXCLAMATION_COLOR)  // Corps
        guiGraphics.method_25294(bx + 2, by + 4, bx + 4, by + 5, EXCLAMATION_COLOR)  // Point (.)

        pose.method_22909()
    }
}
