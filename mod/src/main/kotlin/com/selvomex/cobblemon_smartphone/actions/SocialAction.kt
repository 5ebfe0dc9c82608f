/*
 * Home-screen app for the social feed. A click plays the Pokédex click sound and opens
 * SocialScreen in the colour of the phone in use. The config flag enableSocial decides whether the
 * app shows. Its badge adds unread direct messages from SocialDmCache to unread notifications from
 * SocialNotificationCache.
 */
package com.selvomex.cobblemon_smartphone.actions

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.client.gui.SocialScreen
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_2960
import net.minecraft.class_310

/** Built-in launcher of the social app: opens its feed on the phone in use. */
object SocialAction : SmartphoneAction {
    /**
     * Also keys the display name: SmartphoneAction.displayName turns this id into
     * "action.cobblemon_smartphone.social".
     */
    override val id: String = "cobblemon_smartphone:social"
    override val texture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/social.png")
    override val hoverTexture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/social_hover.png")

    override fun onClick() {
        val client = class_310.method_1551()
        // With no client player, the click does nothing at all, not even the sound.
        val player = client.field_1724 ?: return
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5F, 1.0F)
        // The sound has already played here, so when no context colour is known the click is heard
        // but no screen opens.
        val color = SmartphoneHelper.getContextColor() ?: return
        client.method_1507(SocialScreen(color, SmartphoneHelper.getContextSmartphone()))
    }

    override val isEnabled: Boolean
        get() = CobblemonSmartphone.config.features.enableSocial

    /** Unread messages and notifications. */
    override fun badgeCount(): Int = SocialDmCache.unreadTotal + SocialNotificationCache.unreadCount
}
