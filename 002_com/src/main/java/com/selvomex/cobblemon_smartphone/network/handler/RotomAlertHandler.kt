/*
 * Turns a server-sent Rotom alert into feedback for the local player: an optional sound, a styled
 * chat message, and an update to the tracker state. All of the work is queued through
 * client.execute, so it runs on the client thread and not on the network thread. The shiny flag
 * picks both the sound and the translation key.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.RotomTrackerClientState
import com.selvomex.cobblemon_smartphone.network.packet.RotomAlertPacket
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_310

object RotomAlertHandler : ClientNetworkPacketHandler<RotomAlertPacket> {
    override fun handle(packet: RotomAlertPacket, client: class_310) {
        client.execute {
            // With no player entity, the whole alert is skipped, including the tracker update at
            // the end.
            val player = client.field_1724 ?: return@execute

            // Play sound alert if requested
            if (packet.soundAlert) {
                // Shiny alerts use volume and pitch 1.0; other alerts are a little quieter (0.8)
                // and higher pitched (1.2).
                if (packet.isShiny) {
                    player.method_5783(CobblemonSounds.POKE_BALL_SHINY_SEND_OUT, 1.0f, 1.0f)
                } else {
                    player.method_5783(CobblemonSounds.FISHING_NOTIFICATION, 0.8f, 1.2f)
                }
            }

            // Build the alert message
            val prefix = class_2561.method_43470("[Rotom] ").method_27695(class_124.field_1065, class_124.field_1067)
            // The shiny key gets two arguments (species, distance) and the target key gets four,
            // so each translation string must use a matching set of placeholders.
            val message = if (packet.isShiny) {
                class_2561.method_43473().method_10852(prefix).method_10852(
                    class_2561.method_43469(
                        "cobblemon_smartphone.rotom.alert_shiny",
                        packet.speciesName,
                        packet.distance
                    ).method_27692(class_124.field_1054)
                )
            } else {
                // Only the first character of the nature is uppercased, so "adamant" is shown as
                // "Adamant".
                class_2561.method_43473().method_10852(prefix).method_10852(
                    class_2561.method_43469(
                        "cobblemon_smartphone.rotom.alert_target",
                        packet.speciesName,
                        packet.ivPercent,
                        packet.nature.replaceFirstChar { it.uppercase() },
                        packet.distance
                    ).method_27692(class_124.field_1075)
                )
            }

            player.method_7353(message, true) // Action bar (true = overlay)
            player.method_7353(message, false) // Chat

            // Runs whether or not soundAlert was set.
            RotomTrackerClientState.onAlert(packet)
        }
    }
}
