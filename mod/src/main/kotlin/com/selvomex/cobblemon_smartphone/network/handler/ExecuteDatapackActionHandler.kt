/*
 * The action is looked up by id and passes ordered gates: a phone found by
 * SmartphoneHelper.getSmartphone, the required upgrade if any, the per-action cooldown, then
 * energy. Energy is charged only after the cooldown check, and the cooldown is stamped only after
 * energy succeeds, so a player short of energy is not put on cooldown. lastUse holds seconds per
 * player and action id. The effects then run in order: screen packet, Patchouli book command,
 * function.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.ModChecker
import com.selvomex.cobblemon_smartphone.api.DatapackActionFunction
import com.selvomex.cobblemon_smartphone.api.DatapackActionLoader
import com.selvomex.cobblemon_smartphone.energy.SmartphoneEnergyHelper
import com.selvomex.cobblemon_smartphone.network.packet.ExecuteDatapackActionPacket
import com.selvomex.cobblemon_smartphone.network.packet.OpenDatapackScreenPacket
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * A player clicked a datapack app: with a phone, the app's upgrade and its cooldown passed and the
 * energy paid, the server opens its screen, its Patchouli book and runs its function.
 */
object ExecuteDatapackActionHandler : ServerNetworkPacketHandler<ExecuteDatapackActionPacket> {
    // Last use in seconds, by player and action id.
    private val lastUse = ConcurrentHashMap<UUID, MutableMap<String, Long>>()

    /**
     * Removing the entry ends every cooldown of that player at once.
     */
    fun onPlayerDisconnect(playerId: UUID) {
        lastUse.remove(playerId)
    }

    override fun handle(packet: ExecuteDatapackActionPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            // An unknown action id is ignored with no message.
            val action = DatapackActionLoader.getAction(packet.actionId) ?: return@execute
            if (SmartphoneHelper.getSmartphone(player) == null) {
                player.method_7353(class_2561.method_43471("message.cobblemon_smartphone.no_smartphone").method_54663(0xFD0100), true)
                return@execute
            }
            val upgrade = action.requireUpgrade
            // A null or blank upgrade means none is needed. A missing upgrade ends the request
            // silently.
            if (!upgrade.isNullOrBlank() && !SmartphoneHelper.hasUpgradeOnAnySmartphone(player, upgrade, packet.actionId)) return@execute

            if (action.cooldownSeconds > 0) {
                val now = System.currentTimeMillis() / 1000
                val uses = lastUse.computeIfAbsent(player.method_5667()) { ConcurrentHashMap() }
                // A first use counts from 0, so it always passes. Example: cooldown 60, last use
                // at 1000, now 1045 gives passed 45 and remaining 15.
                val passed = now - (uses[packet.actionId] ?: 0L)
                if (passed < action.cooldownSeconds) {
                    val remaining = (action.cooldownSeconds - passed).toInt()
                    player.method_7353(class_2561.method_43469("message.nbp.datapack_action.cooldown", remaining).method_54663(0xFD0100), true)
                    return@execute
                }
            }
            if (!SmartphoneEnergyHelper.checkAndConsumeEnergy(player, packet.actionId)) return@execute
            if (action.cooldownSeconds > 0) {
                // The clock is read again here, not reusing the earlier now, and the stamp is
                // written only for actions that have a cooldown.
                lastUse.computeIfAbsent(player.method_5667()) { ConcurrentHashMap() }[packet.actionId] = System.currentTimeMillis() / 1000
            }

            // A blank screen id means no screen. The id is trimmed before it is sent.
            action.openScreen?.takeIf { it.isNotBlank() }?.let { OpenDatapackScreenPacket(it.trim()).sendToPlayer(player) }
            // Patchouli opens a book for a player through its own command, so no API is needed here.
            val book = action.patchouliBook
            if (!book.isNullOrBlank() && ModChecker.isModLoaded("patchouli")) {
                // The command runs with the server's command source, with the player's profile
                // name and the book id put into the text.
                server.method_3734().method_44252(server.method_3739().method_9217(), "open-patchouli-book ${player.method_7334().name} $book")
            }
            action.function?.let { DatapackActionFunction.fromId(it)?.execute(server, player) }
        }
    }
}
