/*
 * Keeps short-lived battle and trade invitations between players in an in-memory map and turns an
 * accepted one into a Cobblemon PvP battle or trade. sendRequest checks both players, stores an
 * InteractionRequest, sends the target a clickable prompt whose buttons run "/social accept <id>"
 * or "/social decline <id>", and schedules removal after EXPIRY_SECONDS. The command handlers
 * parse that id and call acceptRequest or declineRequest, which take the request out of the map
 * before acting. The expiry task and onLogout also remove entries, so whichever path removes a
 * request is the only one that acts on it.
 */
package com.selvomex.cobblemon_smartphone.social

import com.cobblemon.mod.common.CobblemonNetwork
import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.scheduling.afterOnServer
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.battles.ErroredBattleStart
import com.cobblemon.mod.common.net.messages.client.trade.TradeStartedPacket
import com.cobblemon.mod.common.trade.ActiveTrade
import com.cobblemon.mod.common.trade.PlayerTradeParticipant
import com.cobblemon.mod.common.trade.TradeManager
import com.cobblemon.mod.common.util.isInBattle
import com.cobblemon.mod.common.util.mapNullPreserving
import com.cobblemon.mod.common.util.party
import com.mojang.brigadier.context.CommandContext
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import net.minecraft.class_124
import net.minecraft.class_2168
import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_2568
import net.minecraft.class_3222
import net.minecraft.class_3419
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object SmartphoneInteractionManager {

    /**
     * Used three ways: as the isExpired window (converted to milliseconds), as the delay of the
     * scheduled removal, and as the number shown to the target in the prompt.
     */
    private const val EXPIRY_SECONDS = 30L

    enum class InteractionType { BATTLE, TRADE }

    /**
     * The random id is both the map key and the argument embedded in the click commands. Names are
     * captured at creation so messages can still name the sender after they log out.
     */
    data class InteractionRequest(
        val id: UUID = UUID.randomUUID(),
        val type: InteractionType,
        val senderUuid: UUID,
        val senderName: String,
        val targetUuid: UUID,
        val targetName: String,
        val createdAt: Long = System.currentTimeMillis(),
        val expirySeconds: Long = EXPIRY_SECONDS
    ) {
        fun isExpired(): Boolean {
            // Strictly greater: with createdAt 1,000,000 and 30 seconds, the request is still
            // valid at exactly 1,030,000 ms and expired from 1,030,001.
            return System.currentTimeMillis() > createdAt + (expirySeconds * 1000L)
        }
    }

    // In-memory store for active requests keyed by Request ID
    private val pendingRequests = ConcurrentHashMap<UUID, InteractionRequest>()

    // Colors
    private const val SUCCESS_COLOR = 0x55FF55
    private const val ERROR_COLOR = 0xFD0100

    fun onLogout(player: class_3222) {
        // Builds a separate filtered map first and then removes by key, so the live map is not
        // changed while it is being iterated; requests the player sent and requests they received
        // are both dropped.
        val toRemove = pendingRequests.filter { it.value.senderUuid == player.method_5667() || it.value.targetUuid == player.method_5667() }
        toRemove.keys.forEach { pendingRequests.remove(it) }
    }

    /**
     * Initiates an interaction request between sender and target.
     */
    fun sendRequest(sender: class_3222, targetUuid: UUID, type: InteractionType) {
        // Without a server the call returns silently, as does a self-targeted request on the next
        // line.
        val server = sender.field_13995 ?: return

        if (sender.method_5667() == targetUuid) return // Cannot interact with self

        // A null lookup by UUID means the target is not online.
        val target = server.method_3760().method_14602(targetUuid)
        if (target == null) {
            sender.method_7353(class_2561.method_43471("message.nbp.social.target_offline").method_54663(ERROR_COLOR), false)
            return
        }

        val data = SocialData.get(server)
        if (!data.isMutualFollow(sender.method_5667(), target.method_5667())) {
            sender.method_7353(class_2561.method_43471("message.nbp.social.mutual_follow_required").method_54663(ERROR_COLOR), false)
            return
        }

        // Refuse if either player is in a battle or an active trade
        if (sender.isInBattle() || target.isInBattle()) {
            sender.method_7353(class_2561.method_43471("message.nbp.social.already_in_battle").method_54663(ERROR_COLOR), false)
            return
        }

        if (TradeManager.getActiveTrade(sender.method_5667()) != null || TradeManager.getActiveTrade(target.method_5667()) != null) {
            sender.method_7353(class_2561.method_43471("message.nbp.social.already_trading").method_54663(ERROR_COLOR), false)
            return
        }

        // Check Pokémon requirements
        if (type == InteractionType.BATTLE) {
            // Battles need at least one party member with health above zero on each side; trades,
            // in the else branch, only need a non-empty party, so an all-fainted party can trade
            // but not battle.
            if (sender.party().none { it.currentHealth > 0 }) {
                sender.method_7353(class_2561.method_43471("message.nbp.social.insufficient_pokemon_sender").method_54663(ERROR_COLOR), false)
                return
            }
            if (target.party().none { it.currentHealth > 0 }) {
                sender.method_7353(class_2561.method_43471("message.nbp.social.insufficient_pokemon_target").method_54663(ERROR_COLOR), false)
                return
            }
        } else {
            if (sender.party().none()) {
                sender.method_7353(class_2561.method_43471("message.nbp.social.no_pokemon_sender").method_54663(ERROR_COLOR), false)
                return
            }
            if (target.party().none()) {
                sender.method_7353(class_2561.method_43471("message.nbp.social.no_pokemon_target").method_54663(ERROR_COLOR), false)
                return
            }
        }

        // Check if there's already a pending request between these two
        val existing = pendingRequests.values.firstOrNull {
            // Only same-direction, same-type, unexpired requests count as duplicates, so a battle
            // and a trade request to the same player can coexist, and a stale entry awaiting its
            // timer does not block a new one.
            it.senderUuid == sender.method_5667() && it.targetUuid == target.method_5667() && it.type == type && !it.isExpired()
        }
        if (existing != null) {
            sender.method_7353(class_2561.method_43471("message.nbp.social.request_already_sent").method_54663(ERROR_COLOR), false)
            return
        }

        // Check if target has a pending request TO the sender (reverse), automatically accept it
        val reverse = pendingRequests.values.firstOrNull {
            // If the target already invited the sender to the same kind of interaction, the
            // sender's action accepts it: acceptRequest runs with the sender as accepting player,
            // who is that request's target, so the ownership check in removeRequestFor passes.
            it.senderUuid == target.method_5667() && it.targetUuid == sender.method_5667() && it.type == type && !it.isExpired()
        }
        if (reverse != null) {
            acceptRequest(sender, reverse.id)
            return
        }

        // Register request
        val request = InteractionRequest(
            type = type,
            senderUuid = sender.method_5667(),
            senderName = sender.method_7334().name,
            targetUuid = target.method_5667(),
            targetName = target.method_7334().name
        )
        pendingRequests[request.id] = request

        // Notify sender
        val senderMsgKey = if (type == InteractionType.BATTLE) "message.nbp.social.battle_sent" else "message.nbp.social.trade_sent"
        sender.method_7353(class_2561.method_43469(senderMsgKey, target.method_7334().name).method_54663(SUCCESS_COLOR), false)

        // Notify target with Interactive buttons
        sendInvitePrompt(target, request)

        // Schedule expiry
        afterOnServer(seconds = EXPIRY_SECONDS.toFloat()) {
            // remove returns null when the request was already accepted, declined or dropped at
            // logout, so in those cases neither player gets the expiry message; the timer itself
            // is never cancelled.
            val expired = pendingRequests.remove(request.id)
            if (expired != null) {
                val onlineSender = server.method_3760().method_14602(request.senderUuid)
                val onlineTarget = server.method_3760().method_14602(request.targetUuid)
                val expireMsg = class_2561.method_43471("message.nbp.social.request_expired").method_27692(class_124.field_1080)
                onlineSender?.method_7353(expireMsg, false)
                onlineTarget?.method_7353(expireMsg, false)
            }
        }
    }

    private fun sendInvitePrompt(target: class_3222, request: InteractionRequest) {
        // Play sound
        val sound = CobblemonSounds.POKEDEX_OPEN
        // If playing the sound to the player throws anything, the same sound, category, volume 0.6
        // and pitch 1.2 are played through the world call at the target's coordinates instead.
        try {
            target.method_17356(sound, class_3419.field_15248, 0.6f, 1.2f)
        } catch (e: Throwable) {
            target.method_37908().method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(), sound, class_3419.field_15248, 0.6f, 1.2f)
        }

        val promptKey = if (request.type == InteractionType.BATTLE) "message.nbp.social.battle_prompt" else "message.nbp.social.trade_prompt"

        val header = class_2561.method_43470("\n§b📱 [Smartphone] ")
            .method_10852(class_2561.method_43469(promptKey, request.senderName).method_27692(class_124.field_1054))

        val acceptBtn = class_2561.method_43470("[ ")
            .method_10852(
                class_2561.method_43471("message.nbp.social.btn_accept").method_27694 {
                    // The click runs the social command with this request's id, which is the
                    // string handleAcceptCommand later parses; the hover text names the sender.
                    it.method_10977(class_124.field_1060).method_10982(true).method_10958(
                        class_2558(class_2558.class_2559.field_11750, "/social accept ${request.id}")
                    ).method_10949(
                        class_2568(class_2568.class_5247.field_24342, class_2561.method_43469("message.nbp.social.btn_accept_hover", request.senderName))
                    )
                }
            )
            .method_10852(class_2561.method_43470(" ]"))

        val declineBtn = class_2561.method_43470("[ ")
            .method_10852(
                class_2561.method_43471("message.nbp.social.btn_decline").method_27694 {
                    it.method_10977(class_124.field_1061).method_10982(true).method_10958(
                        class_2558(class_2558.class_2559.field_11750, "/social decline ${request.id}")
                    ).method_10949(
                        class_2568(class_2568.class_5247.field_24342, class_2561.method_43471("message.nbp.social.btn_decline_hover"))
                    )
                }
            )
            .method_10852(class_2561.method_43470(" ]"))

        // A fixed label with the configured seconds, not a live countdown.
        val timerInfo = class_2561.method_43470(" §7(${EXPIRY_SECONDS}s)\n")

        // The final message is the header, a newline and indent, the accept button, spacing, the
        // decline button, then the timer label.
        val prompt = header
            .method_10852(class_2561.method_43470("\n   "))
            .method_10852(acceptBtn)
            .method_10852(class_2561.method_43470("   "))
            .method_10852(declineBtn)
            .method_10852(timerInfo)

        target.method_7353(prompt, false)
    }

    /**
     * With an id, only the request's target can claim it; without one, the newest unexpired
     * request addressed to this player, of either type, is taken. The request leaves the map
     * before the checks below, so a failed accept consumes it and the sender must send again.
     * Returns true only when a battle or trade actually started.
     */
    fun acceptRequest(acceptingPlayer: class_3222, requestId: UUID?): Boolean {
        val server = acceptingPlayer.field_13995 ?: return false

        val request = if (requestId != null) {
            removeRequestFor(requestId, acceptingPlayer)
        } else {
            val found = pendingRequests.values.filter {
                it.targetUuid == acceptingPlayer.method_5667() && !it.isExpired()
            }.maxByOrNull { it.createdAt }
            if (found != null) pendingRequests.remove(found.id) else null
        }

        // An entry fetched by id can still be in the map after its window has passed, until the
        // scheduled removal runs, so expiry is checked again here.
        if (request == null || request.isExpired()) {
            acceptingPlayer.method_7353(class_2561.method_43471("message.nbp.social.request_expired").method_54663(ERROR_COLOR), false)
            return false
        }

        val sender = server.method_3760().method_14602(request.senderUuid)
        if (sender == null) {
            acceptingPlayer.method_7353(class_2561.method_43471("message.nbp.social.target_offline").method_54663(ERROR_COLOR), false)
            return false
        }

        val data = SocialData.get(server)
        if (!data.isMutualFollow(sender.method_5667(), acceptingPlayer.method_5667())) {
            acceptingPlayer.method_7353(class_2561.method_43471("message.nbp.social.mutual_follow_required").method_54663(ERROR_COLOR), false)
            return false
        }

        // Verify status again
        if (acceptingPlayer.isInBattle() || sender.isInBattle()) {
            val msg = class_2561.method_43471("message.nbp.social.already_in_battle").method_54663(ERROR_COLOR)
            acceptingPlayer.method_7353(msg, false)
            sender.method_7353(msg, false)
            return false
        }

        if (TradeManager.getActiveTrade(acceptingPlayer.method_5667()) != null || TradeManager.getActiveTrade(sender.method_5667()) != null) {
            val msg = class_2561.method_43471("message.nbp.social.already_trading").method_54663(ERROR_COLOR)
            acceptingPlayer.method_7353(msg, false)
            sender.method_7353(msg, false)
            return false
        }

        when (request.type) {
            InteractionType.BATTLE -> {
                // Check Pokémon requirements
                if (sender.party().none { it.currentHealth > 0 }) {
                    sender.method_7353(class_2561.method_43471("message.nbp.social.insufficient_pokemon_sender").method_54663(ERROR_COLOR), false)
                    acceptingPlayer.method_7353(class_2561.method_43471("message.nbp.social.insufficient_pokemon_target").method_54663(ERROR_COLOR), false)
                    return false
                }
                if (acceptingPlayer.party().none { it.currentHealth > 0 }) {
                    acceptingPlayer.method_7353(class_2561.method_43471("message.nbp.social.insufficient_pokemon_sender").method_54663(ERROR_COLOR), false)
                    sender.method_7353(class_2561.method_43471("message.nbp.social.insufficient_pokemon_target").method_54663(ERROR_COLOR), false)
                    return false
                }

                // Start PVP Battle
                val result = BattleBuilder.pvp1v1(sender, acceptingPlayer)
                if (result is ErroredBattleStart) {
                    result.sendTo(sender)
                    result.sendTo(acceptingPlayer)
                    return false
                }

                // Announce
                sender.method_7353(class_2561.method_43469("message.nbp.social.battle_started", acceptingPlayer.method_7334().name).method_54663(SUCCESS_COLOR), false)
                acceptingPlayer.method_7353(class_2561.method_43469("message.nbp.social.battle_started", sender.method_7334().name).method_54663(SUCCESS_COLOR), false)
                return true
            }

            InteractionType.TRADE -> {
                // Verify Pokemon counts
                if (sender.party().none()) {
                    sender.method_7353(class_2561.method_43471("message.nbp.social.no_pokemon_sender").method_54663(ERROR_COLOR), false)
                    acceptingPlayer.method_7353(class_2561.method_43471("message.nbp.social.no_pokemon_target").method_54663(ERROR_COLOR), false)
                    return false
                }
                if (acceptingPlayer.party().none()) {
                    acceptingPlayer.method_7353(class_2561.method_43471("message.nbp.social.no_pokemon_sender").method_54663(ERROR_COLOR), false)
                    sender.method_7353(class_2561.method_43471("message.nbp.social.no_pokemon_target").method_54663(ERROR_COLOR), false)
                    return false
                }

                // Trades reach this point only when both parties are non-empty.
                return startRemoteTrade(sender, acceptingPlayer)
            }
        }
    }

    /**
     * Starts a remote trade by creating the ActiveTrade and registering it in TradeManager reflectively.
     */
    private fun startRemoteTrade(requester: class_3222, requested: class_3222): Boolean {
        // The original requester takes the player2 slot and the accepting player player1. Any
        // exception inside the block is logged, both players get the trade error message, and
        // false is returned.
        return try {
            // Create the ActiveTrade
            val newTrade = ActiveTrade(
                player1 = PlayerTradeParticipant(requested),
                player2 = PlayerTradeParticipant(requester) // requester takes the player2 slot
            )

            // Access manager active trades list reflectively
            val field = TradeManager::class.java.getDeclaredField("activeTrades")
            // Lets reflection read the field even if it is not public.
            field.isAccessible = true
            // field.get returns the manager's own list object, so the add changes TradeManager's
            // list directly. Each player then receives a start packet carrying the other player's
            // UUID, name and party; mapNullPreserving keeps empty slots as nulls so slot positions
            // line up.
            val activeTrades = field.get(TradeManager) as MutableList<ActiveTrade>
            activeTrades.add(newTrade)

            // Notify requester with player1's party
            CobblemonNetwork.sendPacket(requester, TradeStartedPacket(
                requested.method_5667(),
                requested.method_5477().method_27662(),
                newTrade.player1.party.mapNullPreserving { TradeStartedPacket.TradeablePokemon(it) }
            ))

            // Notify requested with player2's party
            CobblemonNetwork.sendPacket(requested, TradeStartedPacket(
                requester.method_5667(),
                requester.method_5477().method_27662(),
                newTrade.player2.party.mapNullPreserving { TradeStartedPacket.TradeablePokemon(it) }
            ))

            // Success messages in chat
            requester.method_7353(class_2561.method_43469("message.nbp.social.trade_started", requested.method_7334().name).method_54663(SUCCESS_COLOR), false)
            requested.method_7353(class_2561.method_43469("message.nbp.social.trade_started", requester.method_7334().name).method_54663(SUCCESS_COLOR), false)

            true
        } catch (e: Exception) {
            // The log names both players and includes the exception.
            CobblemonSmartphone.LOGGER.error("Failed to start remote trade between ${requester.method_7334().name} and ${requested.method_7334().name}", e)
            val errMsg = class_2561.method_43471("message.nbp.social.trade_error").method_54663(ERROR_COLOR)
            requester.method_7353(errMsg, false)
            requested.method_7353(errMsg, false)
            false
        }
    }

    /**
     * Finds and removes the request the same way acceptRequest does, tells the decliner, and tells
     * the sender only if they are online. Returns true whenever a live request was found and
     * removed.
     */
    fun declineRequest(decliningPlayer: class_3222, requestId: UUID?): Boolean {
        val server = decliningPlayer.field_13995 ?: return false

        val request = if (requestId != null) {
            removeRequestFor(requestId, decliningPlayer)
        } else {
            val found = pendingRequests.values.filter {
                it.targetUuid == decliningPlayer.method_5667() && !it.isExpired()
            }.maxByOrNull { it.createdAt }
            if (found != null) pendingRequests.remove(found.id) else null
        }

        if (request == null || request.isExpired()) {
            decliningPlayer.method_7353(class_2561.method_43471("message.nbp.social.request_expired").method_54663(ERROR_COLOR), false)
            return false
        }

        decliningPlayer.method_7353(class_2561.method_43469("message.nbp.social.request_declined_receiver", request.senderName).method_27692(class_124.field_1080), false)
        val sender = server.method_3760().method_14602(request.senderUuid)
        sender?.method_7353(class_2561.method_43469("message.nbp.social.request_declined_sender", decliningPlayer.method_7334().name).method_27692(class_124.field_1061), false)

        return true
    }

    /**
     * Returns null when the id is unknown or belongs to someone else's request. The two-argument
     * remove succeeds only if the key still maps to this exact object, so when two claims race for
     * one request, only one gets it back.
     */
    private fun removeRequestFor(requestId: UUID, player: class_3222): InteractionRequest? {
        val request = pendingRequests[requestId] ?: return null
        if (request.targetUuid != player.method_5667()) return null
        return if (pendingRequests.remove(requestId, request)) request else null
    }

    /**
     * Non-player command sources get an error and result 0. A malformed id string is caught and
     * becomes null, which makes acceptRequest take the newest pending request rather than failing.
     * The result is 1 on success and 0 otherwise.
     */
    fun handleAcceptCommand(context: CommandContext<class_2168>, requestIdStr: String?): Int {
        val player = context.source.method_44023()
        if (player == null) {
            context.source.method_9213(class_2561.method_43470("Only players can accept interaction requests."))
            return 0
        }

        val requestId = try {
            if (requestIdStr != null) UUID.fromString(requestIdStr) else null
        } catch (e: Exception) {
            null
        }

        return if (acceptRequest(player, requestId)) 1 else 0
    }

    /**
     * Same flow as handleAcceptCommand: a bad id string also falls back to declining the newest
     * pending request.
     */
    fun handleDeclineCommand(context: CommandContext<class_2168>, requestIdStr: String?): Int {
        val player = context.source.method_44023()
        if (player == null) {
            context.source.method_9213(class_2561.method_43470("Only players can decline interaction requests."))
            return 0
        }

        val requestId = try {
            if (requestIdStr != null) UUID.fromString(requestIdStr) else null
        } catch (e: Exception) {
            null
        }

        return if (declineRequest(player, requestId)) 1 else 0
    }
}
