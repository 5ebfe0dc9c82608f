package com.selvomex.cobblemon_smartphone.ui.datapack

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * A phone screen a datapack defines in `data/<namespace>/smartphone_screens/<name>.json`, read with
 * Gson; its id is `<namespace>:<name>`. Every field has a default, so a file may leave any out.
 * Templates in texts may name placeholders (`{player.name}`), state (`{state.x}`), inputs
 * (`{input.x}`) and, inside a list, the row's values (`{item.x}`).
 */
data class DatapackScreenDefinition(
    val id: String = "",
    val body: List<DatapackNodeDef>? = null,
    /** Named actions that buttons trigger. */
    val actions: Map<String, ActionDef>? = null,
    val modal: ModalDef? = null,
    /** Named lists that list nodes show: static rows, or the player's party or inventory. */
    val lists: Map<String, ListDef>? = null,
    /** Extra placeholders: alias to a built-in one, or "scoreboard:<objective>". */
    val placeholders: Map<String, String>? = null,
    val defaultState: Map<String, JsonElement>? = null,
    /** An upgrade the phone needs for the screen's actions. */
    val requireUpgrade: String? = null,
    /** "compact", "large" (default) or "free" with widthDp, heightDp, cornerRadius and backdrop. */
    val viewport: String? = null,
    val widthDp: Float? = null,
    val heightDp: Float? = null,
    val cornerRadius: Float? = null,
    val backdrop: String? = null,
    val showBezelBackButton: Boolean? = null,
    val showBezelBattery: Boolean? = null,
    val showBezelHdBadge: Boolean? = null,
    val frameTexture: String? = null,
    val wallpaperTexture: String? = null
) {
    data class ActionDef(
        val effects: List<EffectDef>? = null,
        /** Replaces the screen's requireUpgrade for this action. */
        val requireUpgrade: String? = null,
        val cooldownSeconds: Int = 0,
        /** Energy the action takes from the phone; 0 leaves the cost to the config. */
        val feCost: Int = 0
    )

    /**
     * One step of an action. On the client: open_modal, close_modal, close_screen, set_state,
     * toggle_state, increment_state, open_screen, toast. On the server: consume_item, give_item,
     * command, message, sound, function, open_screen, refresh_data.
     */
    data class EffectDef(
        val type: String? = null,
        val key: String? = null,
        val value: String? = null,
        val screen: String? = null,
        val text: String? = null,
        val kind: String? = null,
        val icon: String? = null,
        val item: String? = null,
        val sound: String? = null,
        val command: String? = null,
        val function: String? = null,
        val delta: Int? = null,
        val count: Int? = null,
        val durationMs: Long? = null,
        val volume: Float? = null,
        val pitch: Float? = null,
        /** Runs the command as the server instead of the player. */
        val asServer: Boolean = false,
        /** Shows the message above the hotbar instead of in chat. */
        val actionbar: Boolean = false
    )

    data class ModalDef(
        /** The state key that opens ("true") and closes ("false") the modal; "modal_open" by default. */
        val closeStateKey: String? = null,
        val visibleIf: String? = null,
        val title: String? = null,
        val widthDp: Float? = null,
        val body: List<DatapackNodeDef>? = null
    )

    data class ListDef(
        /** "static" (default), "party" or "inventory". */
        val type: String? = null,
        val items: List<Map<String, String>>? = null,
        /** At most this many rows, 1..64; 36 by default. */
        val limit: Int? = null
    )

    companion object {
        private val GSON = Gson()

        /** Reads a screen's JSON text; [id] replaces any id written in it. */
        fun fromJson(id: String, json: String): DatapackScreenDefinition =
            GSON.fromJson(json, DatapackScreenDefinition::class.java).copy(id = id)
    }
}
