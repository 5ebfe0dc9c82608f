/*
 * Runs datapack-defined screen actions on the server and sends evaluated screen data back to the
 * player. sendDataSnapshot evaluates a screen definition through DatapackScreenServerEvaluator and
 * sends the placeholders and lists in a SyncDatapackScreenDataPacket. executeAction checks a fixed
 * sequence of gates: screen and action lookup, smartphone presence, upgrade requirement,
 * per-player cooldown and energy. It then runs the action's effects in declared order against one
 * template context built from sanitized inputs. Several effects set a flag that triggers a single
 * snapshot resend at the end. The only shared state is the per-player cooldown map, which
 * onPlayerDisconnect and clearAll empty.
 */
package com.selvomex.cobblemon_smartphone.ui.datapack

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.api.DatapackActionFunction
import com.selvomex.cobblemon_smartphone.energy.SmartphoneEnergyHelper
import com.selvomex.cobblemon_smartphone.energy.consumeEnergy
import com.selvomex.cobblemon_smartphone.energy.hasEnoughEnergy
import com.selvomex.cobblemon_smartphone.network.packet.OpenDatapackScreenPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackScreenDataPacket
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3419
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer

/**
 * Serverseitige Ausführung von Datapack-Screens:
 * - erzeugt Sync-Snapshot (Placeholders + Listen)
 * - führt Actions aus (Effects wie `command`, `message`, `refresh_data`)
 *
 * Sicherheit/Stabilität:
 * - Command-Inputs werden hart sanitisiert ([DatapackExpr.sanitizeInputForCommand])
 * - mehrzeilige Commands (mit Zeilenumbrüchen) werden verworfen
 */
object DatapackScreenExecutor {

    // Cooldown-Tracking: {UUID: {actionKey: timestamp_seconds}}
    private val lastActionUse = ConcurrentHashMap<UUID, MutableMap<String, Long>>()

    /**
     * Cleanup on player disconnect.
     */
    fun onPlayerDisconnect(playerId: UUID) {
        // Drops every cooldown timestamp of this player, so a reconnecting player starts with no
        // cooldowns running.
        lastActionUse.remove(playerId)
    }

    /**
     * Clear all player-specific state.
     */
    fun clearAll() {
        // Empties the cooldown map for all players at once; afterwards every action can be used
        // immediately.
        lastActionUse.clear()
    }

    /**
     * Does nothing, without any message, for an unknown screen id or a player without a
     * smartphone. executeAction calls this after effects that set needsRefresh.
     */
    fun sendDataSnapshot(player: class_3222, screenId: String) {
        val def = DatapackScreenLoader.getScreen(screenId) ?: return

        // Nur exportieren wenn Spieler ein Smartphone besitzt (grobe Gating-Basis)
        if (SmartphoneHelper.getSmartphone(player) == null) return

        val evaluated = DatapackScreenServerEvaluator.evaluate(player, def)
        // The packet carries def.id, the id stored in the loaded definition, rather than the
        // screenId argument.
        SyncDatapackScreenDataPacket(
            screenId = def.id,
            placeholders = evaluated.placeholders,
            lists = evaluated.lists
        ).sendToPlayer(player)
    }

    /**
     * Gates are checked in a fixed order, and each failure returns before any effect runs: unknown
     * screen or action (logged), no smartphone (red message), missing upgrade (logged only),
     * cooldown, then energy.
     */
    fun executeAction(
        server: MinecraftServer,
        player: class_3222,
        screenId: String,
        actionId: String,
        clientInputs: Map<String, String>,
        itemContext: Map<String, String>
    ) {
        val def = DatapackScreenLoader.getScreen(screenId) ?: run {
            CobblemonSmartphone.LOGGER.warn(
                "Player {} triggered action '{}' on unknown screen '{}'",
                player.method_7334().name,
                actionId,
                screenId
            )
            return
        }
        // A screen without an actions map behaves as if the action id were unknown.
        val actionDef = (def.actions ?: emptyMap())[actionId] ?: run {
            CobblemonSmartphone.LOGGER.warn(
                "Player {} triggered unknown action '{}' on screen '{}'",
                player.method_7334().name,
                actionId,
                screenId
            )
            return
        }

        // Smartphone-Basisbedingung
        val phone = SmartphoneHelper.getSmartphone(player) ?: run {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.no_smartphone").method_54663(0xFD0100),
                true
            )
            return
        }

        // Upgrade gating (screen OR action-specific)
        val requiredUpgrade = actionDef.requireUpgrade ?: def.requireUpgrade
        // The action's requireUpgrade overrides the screen's, and null or blank means no upgrade
        // is required. The screen:action key is passed along to hasUpgradeOnAnySmartphone.
        if (!requiredUpgrade.isNullOrBlank() && !SmartphoneHelper.hasUpgradeOnAnySmartphone(player, requiredUpgrade, "${def.id}:$actionId")) {
            CobblemonSmartphone.LOGGER.warn(
                "Player {} tried upgrade-locked screen action '{}:{}' without upgrade '{}'",
                player.method_7334().name,
                def.id,
                actionId,
                requiredUpgrade
            )
            return
        }

        // Cooldown check (cooldownSeconds > 0)
        if (actionDef.cooldownSeconds > 0) {
            // Cooldowns use whole epoch seconds. Example: cooldownSeconds 10, last use stored at
            // 1000, now 1004: timePassed is 4, which is below 10, so the player is told 6 seconds
            // remain. A missing entry defaults to 0, so the first use always passes.
            val nowSec = System.currentTimeMillis() / 1000
            val key = "${def.id}:$actionId"
            // The key combines screen and action ids, so identical action ids on different screens
            // keep separate cooldowns. The inner map is created lazily per player UUID.
            val playerCooldowns = lastActionUse.computeIfAbsent(player.method_5667()) { ConcurrentHashMap() }
            val lastUse = playerCooldowns[key] ?: 0L
            val timePassed = nowSec - lastUse

            if (timePassed < actionDef.cooldownSeconds) {
                val remaining = (actionDef.cooldownSeconds - timePassed).toInt()
                player.method_7353(
                    class_2561.method_43469("message.nbp.datapack_action.cooldown", remaining)
                        .method_54663(0xFD0100),
                    true
                )
                return
            }
            // The use is recorded here, before the energy check, so an action later refused for
            // lack of energy still starts its cooldown.
            playerCooldowns[key] = nowSec
        }

        // Energy Cost prüfen
        if (actionDef.feCost > 0 && CobblemonSmartphone.config.energy.enableEnergy) {
            // This direct FE path applies only when the action has a positive feCost and energy is
            // enabled in the config. It charges the phone found above.
            if (!hasEnoughEnergy(phone, actionDef.feCost)) {
                player.method_7353(
                    class_2561.method_43469("message.cobblemon_smartphone.insufficient_energy", actionDef.feCost)
                        .method_54663(0xFD0100),
                    true
                )
                return
            }
            consumeEnergy(phone, actionDef.feCost)
        } else {
            // Nutze existierenden SmartphoneEnergyHelper für Screen-Actions
            if (!SmartphoneEnergyHelper.checkAndConsumeEnergy(player, "${def.id}:$actionId")) {
                // Every other case, including a positive feCost with energy disabled, lets
                // SmartphoneEnergyHelper decide by the screen:action key. A false result stops the
                // action, and no message is sent here.
                return
            }
        }

        // Umgebung für Templates (inkl. Inputs/ItemContext)
        val evaluatedBefore = DatapackScreenServerEvaluator.evaluate(player, def)
        // Both client inputs and item context are sanitized before any template sees them, so
        // every effect below works only with sanitized values.
        val sanitizedInputs = clientInputs.mapValues { DatapackExpr.sanitizeInputForCommand(it.value) }
        val sanitizedItem = itemContext.mapValues { DatapackExpr.sanitizeInputForCommand(it.value) }
        val exprCtx = DatapackExpr.EvalContext(
            placeholders = evaluatedBefore.placeholders,
            lists = evaluatedBefore.lists,
            inputs = sanitizedInputs,
            itemContext = sanitizedItem
        )

        // The template context is built once, before any effect runs, so placeholders keep their
        // pre-action values even after earlier effects change state. needsRefresh gathers all
        // changes into one snapshot sent after the loop.
        var needsRefresh = false

        (actionDef.effects ?: emptyList()).forEach { effect ->
            when (effect.type?.lowercase()) {
                "consume_item" -> {
                    // An unresolvable template, a malformed id or an id missing from the item
                    // registry skips only this effect via return@forEach.
                    val resolvedItem = effect.item?.let { DatapackExpr.resolveTemplate(it, exprCtx) } ?: return@forEach
                    val itemId = class_2960.method_12829(resolvedItem) ?: return@forEach
                    val target = class_7923.field_41178.method_17966(itemId).orElse(null) ?: return@forEach

                    // Count defaults to 1 and is clamped to 1..64, e.g. 100 becomes 64 and 0
                    // becomes 1.
                    val needed = (effect.count ?: 1).coerceIn(1, 64)
                    val inInventory = countItemInInventory(player, target)
                    if (inInventory < needed) {
                        player.method_7353(
                            class_2561.method_43470("Missing required items (${target.method_7848().string} x$needed)")
                                .method_54663(0xFD0100),
                            true
                        )
                        // This plain return leaves executeAction itself, because forEach is
                        // inline. The remaining effects and the final refresh are skipped, while
                        // effects that already ran stay applied.
                        return
                    }

                    // The count check above guarantees the inventory holds at least needed items,
                    // so the removal completes in full.
                    consumeItemFromInventory(player, target, needed)
                    needsRefresh = true
                }
                "open_screen" -> {
                    // An id that is empty after trimming opens nothing; any other id asks the
                    // client to open that screen.
                    val target = effect.screen?.let { DatapackExpr.resolveTemplate(it, exprCtx)?.trim() } ?: return@forEach
                    if (target.isNotEmpty()) {
                        OpenDatapackScreenPacket(target).sendToPlayer(player)
                    }
                }
                "refresh_data" -> {
                    needsRefresh = true
                }
                "sound" -> {
                    // Unlike item ids, the sound id is used as written, without template
                    // resolution. An id missing from the registry plays nothing.
                    val soundId = effect.sound ?: return@forEach
                    val rlSound = class_2960.method_12829(soundId) ?: return@forEach
                    class_7923.field_41172.method_17966(rlSound).ifPresent { se ->
                        val volume = (effect.volume ?: 0.7f).coerceIn(0f, 2f)
                        // Volume defaults to 0.7 and is clamped to 0..2; pitch defaults to 1 and
                        // is clamped to 0.5..2, e.g. pitch 3 plays at 2.
                        val pitch = (effect.pitch ?: 1f).coerceIn(0.5f, 2f)
                        player.method_51469().method_8396(null, player.method_24515(), se, class_3419.field_15248, volume, pitch)
                    }
                }
                "command" -> {
                    val raw = effect.command ?: return@forEach
                    // A leading slash is stripped after trimming, so "/say hi" and "say hi" run
                    // the same command.
                    val rendered = DatapackExpr.resolveTemplate(raw, exprCtx).trim().removePrefix("/")
                    // Empty commands and any rendering that contains a line break are dropped
                    // rather than executed.
                    if (rendered.isEmpty() || rendered.contains('\n') || rendered.contains('\r')) return@forEach

                    // asServer selects a source obtained from the server; otherwise the player's
                    // own source is used.
                    val source = if (effect.asServer) server.method_3739().method_9217() else player.method_5671()
                    server.method_3734().method_44252(source, rendered)
                    needsRefresh = true
                }
                "message" -> {
                    val raw = effect.text ?: return@forEach
                    val rendered = DatapackExpr.resolveTemplate(raw, exprCtx)
                    // The rendered text is sent literally, with effect.actionbar as the second
                    // argument of method_7353.
                    player.method_7353(class_2561.method_43470(rendered), effect.actionbar)
                }
                "function" -> {
                    val fnId = effect.function ?: return@forEach
                    // An unknown function id yields null and nothing runs, yet needsRefresh is
                    // still set.
                    val fn = DatapackActionFunction.fromId(fnId)
                    fn?.execute(server, player)
                    needsRefresh = true
                }
                "give_item" -> {
                    val itemId = effect.item ?: return@forEach
                    // This uses the same lookup chain as consume_item, and any failing step skips
                    // only this effect.
                    val resolved = DatapackExpr.resolveTemplate(itemId, exprCtx) ?: return@forEach
                    val rl = class_2960.method_12829(resolved) ?: return@forEach
                    val item = class_7923.field_41178.method_17966(rl).orElse(null) ?: return@forEach
                    val count = (effect.count ?: 1).coerceIn(1, 64)
                    val stack = class_1799(item, count)
                    // If method_7394 reports that the stack was not inserted, the stack is passed
                    // to method_7328 instead.
                    if (!player.method_31548().method_7394(stack)) {
                        player.method_7328(stack, false)
                    }
                    needsRefresh = true
                }
            }
        }

        if (needsRefresh) {
            sendDataSnapshot(player, def.id)
        }
    }

    /**
     * Sums the counts of every non-empty stack matching target across all slots, e.g. stacks of 3
     * and 5 give 8.
     */
    private fun countItemInInventory(player: class_3222, target: class_1792): Int {
        var total = 0
        val inv = player.method_31548()
        for (i in 0 until inv.method_5439()) {
            val st = inv.method_5438(i)
            if (st.method_7960()) continue
            if (st.method_31574(target)) total += st.method_7947()
        }
        return total
    }

    /**
     * Removes amount items greedily in slot order. With amount 10 and matching stacks of 4 then 8,
     * it takes 4 and then 6, leaving 2. If fewer exist, it removes what is there, so executeAction
     * checks the count first.
     */
    private fun consumeItemFromInventory(player: class_3222, target: class_1792, amount: Int) {
        var remaining = amount
        val inv = player.method_31548()
        for (i in 0 until inv.method_5439()) {
            if (remaining <= 0) break
            val st = inv.method_5438(i)
            if (st.method_7960()) continue
            if (!st.method_31574(target)) continue

            val take = min(remaining, st.method_7947())
            st.method_7934(take)
            remaining -= take
        }
        // method_5431 is called once, after all slot changes.
        inv.method_5431()
    }
}
