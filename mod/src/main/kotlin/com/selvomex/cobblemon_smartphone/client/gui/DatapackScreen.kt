/*
 * Renders a phone screen whose layout, modal, actions and appearance come from a datapack
 * definition that DatapackScreenClientState looks up by screen id. On each build, it assembles an
 * evaluation context from server-sent data, client fallback placeholders, static lists, current
 * text-input values and a local string state map. It then passes the definition's nodes to
 * DatapackUiCompiler along with a callbacks object. When an action fires, client effects such as
 * state changes, modal toggling, toasts and navigation run directly. If any server effect type
 * appears, one packet carries the action id, collected inputs and item context to the server. The
 * overridden method_25426 seeds local state from the definition's defaults and requests fresh data
 * from the server.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.google.gson.JsonElement
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdStateStore
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdUiStyle
import com.selvomex.cobblemon_smartphone.client.ui.hd.datapack.DatapackUiCompiler
import com.selvomex.cobblemon_smartphone.energy.getEnergy
import com.selvomex.cobblemon_smartphone.energy.getMaxEnergy
import com.selvomex.cobblemon_smartphone.energy.isInfiniteEnergy
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.ExecuteDatapackScreenActionPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestDatapackScreenDataPacket
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackExpr
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackNodeDef
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenClientState
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenDefinition

import kotlin.math.roundToInt

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Datapack-driven phone screen; screenId is both the title text and the key for every definition
 * and data lookup, so it must match a definition id the client knows.
 */
class DatapackScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    private val screenId: String,
    scaleOverride: Float? = null,
    styleOverride: HdUiStyle? = null,
) : HdPhoneScreen(
    color = color,
    smartphoneStack = smartphoneStack,
    title = class_2561.method_43470(screenId),
    scaleOverride = scaleOverride,
    styleOverride = styleOverride
) {
    // Client local state map (e.g. for toggles, counters)
    private val localState = LinkedHashMap<String, String>()
    /**
     * One instance lives for the screen's lifetime and is handed to the compiler through
     * getFloatingState on every rebuild.
     */
    private val floatingState = FloatingState()

    /**
     * Bridge from compiled nodes back to this screen: clicks arrive as action keys, and state
     * reads and writes all go to localState.
     */
    private val callbacks = object : DatapackUiCompiler.HostCallbacks {
        override fun onAction(actionKey: String, itemContext: Map<String, String>) {
            playClickSound()
            // With no definition, a click only plays the sound.
            val def = definition() ?: return

            // 0. Handle inline shortcuts like "toast:Hello"
            if (handleInlineShortcut(actionKey, def)) {
                return
            }

            // Keys with no matching action are ignored silently.
            val actionDef = def.actions?.get(actionKey) ?: return
            // Built once before the loop; itemContext overlays the per-item values the compiler
            // passed for this click so templates can use them.
            val ctx = currentEvalContext(def).copy(itemContext = itemContext)

            // 1. Handle Client effects
            var hasServerEffects = false
            // Effects run in list order. close_screen and open_screen return at once, so any later
            // effects are skipped, and no packet is sent even if an earlier server effect had set
            // the flag.
            for (effect in actionDef.effects ?: emptyList()) {
                when (effect.type?.lowercase()) {
                    "open_modal" -> {
                        // Modal visibility is driven by a state key, "modal_open" unless the
                        // definition names another.
                        val closeKey = def.modal?.closeStateKey ?: "modal_open"
                        localState[closeKey] = "true"
                    }
                    "close_modal" -> {
                        val closeKey = def.modal?.closeStateKey ?: "modal_open"
                        localState[closeKey] = "false"
                    }
                    "close_screen" -> {
                        class_310.method_1551().method_1507(null)
                        return // Stop processing effects
                    }
                    "set_state" -> {
                        // An effect without a key is skipped rather than ending the loop.
                        val key = effect.key ?: continue
                        val v = effect.value?.let { DatapackExpr.resolveTemplate(it, ctx) } ?: ""
                        localState[key] = v
                    }
                    "toggle_state" -> {
                        val key = effect.key ?: continue
                        // A missing or non-"true" value counts as false, so the first toggle
                        // stores "true".
                        val cur = localState[key]?.equals("true", ignoreCase = true) == true
                        localState[key] = (!cur).toString()
                    }
                    "increment_state" -> {
                        val key = effect.key ?: continue
                        // With "5" stored and delta 2, the result is "7"; a missing or non-numeric
                        // value counts as 0, so the default delta gives "1".
                        val cur = localState[key]?.toIntOrNull() ?: 0
                        localState[key] = (cur + (effect.delta ?: 1)).toString()
                    }
                    "open_screen" -> {
                        val screen = effect.screen ?: continue
                        val screenId = DatapackExpr.resolveTemplate(screen, ctx) ?: continue
                        openTargetScreen(color, smartphoneStack, screenId)
                        return
                    }
                    "toast" -> {
                        val text = effect.text ?: continue
                        val msg = DatapackExpr.resolveTemplate(text, ctx)
                        // Templates that resolve to blank text show no toast.
                        if (msg.isNullOrBlank()) continue
                        val kindStr = effect.kind?.trim()?.lowercase()
                        // Any unrecognised or missing kind falls back to INFO.
                        val kind = when (kindStr) {
                            "success" -> HdStateStore.ToastKind.SUCCESS
                            "error", "danger" -> HdStateStore.ToastKind.ERROR
                            "warn", "warning" -> HdStateStore.ToastKind.WARNING
                            else -> HdStateStore.ToastKind.INFO
                        }
                        // Matched case-insensitively against icon enum names; an unknown name
                        // yields no icon.
                        val icon = effect.icon?.let { raw ->
                            HdIconAtlas.Icon.entries.firstOrNull { it.name.equals(raw.trim(), ignoreCase = true) }
                        }
                        showToast(msg, kind, icon, effect.durationMs ?: 2600L)
                    }
                    "consume_item", "refresh_data", "sound", "command", "message", "function", "give_item" -> {
                        // Server-side effects -> send to server for evaluation and execution
                        hasServerEffects = true
                    }
                    else -> {}
                }
            }

            // Only one packet is sent per action however many server effects it lists; the server
            // receives the action id, not the effect list.
            if (hasServerEffects) {
                // Collect inputs for the packet
                val inputs = mutableMapOf<String, String>()
                // Input values are read at send time, so the server sees what the fields hold at
                // the moment of the click.
                def.body?.forEach { collectInputIds(it, inputs) }
                def.modal?.body?.forEach { collectInputIds(it, inputs) }

                ExecuteDatapackScreenActionPacket(
                    screenId = def.id,
                    actionId = actionKey,
                    inputs = inputs,
                    itemContext = itemContext
                ).sendToServer()
            }
        }

        // Unset keys read as an empty string, never null.
        override fun getState(key: String): String = localState[key] ?: ""
        override fun setState(key: String, value: String) { localState[key] = value }
        override fun toggleState(key: String) {
            val cur = localState[key]?.equals("true", ignoreCase = true) == true
            localState[key] = (!cur).toString()
        }
        // No-op; input text is read from stateStore whenever inputs are collected.
        override fun onInputChanged(inputId: String, value: String) {}
        override fun getFloatingState(): FloatingState = floatingState
    }

    /**
     * Looked up on every call, so definitions replaced in client state take effect on the next
     * build.
     */
    private fun definition(): DatapackScreenDefinition? = DatapackScreenClientState.getScreen(screenId)

    /**
     * Unknown or missing viewport values mean Large; for "free", a widthDp of 600 clamps to 520,
     * and missing sizes give 300 by 260.
     */
    override val viewportMode: ViewportMode get() {
        val def = definition() ?: return ViewportMode.Large
        return when (def.viewport?.lowercase() ?: "large") {
            "compact" -> ViewportMode.Compact
            "free" -> {
                val w = (def.widthDp ?: 300f).coerceIn(140f, 520f)
                val h = (def.heightDp ?: 260f).coerceIn(120f, 460f)
                val r = def.cornerRadius ?: 16f
                val bg = def.backdrop?.let { HdColorSpec.parse(it) } ?: HdColorSpec.Token("surface")
                ViewportMode.Free(w, h, r, bg)
            }
            else -> ViewportMode.Large
        }
    }

    /**
     * A missing definition or unset flag shows the element; only an explicit false hides it.
     */
    override val showBezelBackButton: Boolean get() = definition()?.showBezelBackButton != false
    override val showBezelBattery: Boolean get() = definition()?.showBezelBattery != false
    override val showBezelHdBadge: Boolean get() = definition()?.showBezelHdBadge != false
    override val screenBackdropOverride: HdColorSpec? get() = definition()?.backdrop?.let { HdColorSpec.parse(it) }
    override val frameOverride: class_2960? get() = definition()?.frameTexture?.let { class_2960.method_12829(it) }
    override val wallpaperOverride: class_2960? get() = definition()?.wallpaperTexture?.let { class_2960.method_12829(it) }

    override fun method_25426() {
        super.method_25426()
        val def = definition()
        // Defaults are applied only while the map is empty, so later calls of this method keep
        // state the user has already changed.
        if (def != null && localState.isEmpty()) {
            // Primitive JSON values are stored as their plain string; objects and arrays are
            // stored as their JSON text.
            def.defaultState?.forEach { (k, el) ->
                localState[k] = if (el.isJsonPrimitive) el.asString else el.toString()
            }
        }
        // The data request is sent only when the client has a network handler.
        if (class_310.method_1551().method_1562() != null) {
            RequestDatapackScreenDataPacket(screenId).sendToServer()
        }
    }

    /**
     * Returns null, meaning no modal, when there is no definition or modal, or when visibleIf
     * evaluates false against the current state.
     */
    override fun buildModal(theme: SmartphoneTheme): ModalSpec? {
        val def = definition() ?: return null
        val m = def.modal ?: return null
        val ctx = currentEvalContext(def)
        if (!DatapackExpr.evaluateCondition(m.visibleIf, ctx)) return null
        val title = DatapackExpr.resolveTemplate(m.title ?: "", ctx)
        val closeKey = m.closeStateKey ?: "modal_open"
        val widthDp = m.widthDp ?: 250f
        return ModalSpec(
            title = title,
            widthDp = widthDp,
            onClose = { localState[closeKey] = "false" },
            buildBody = { builder -> DatapackUiCompiler.buildNodes(builder, m.body ?: emptyList(), ctx, callbacks) }
        )
    }

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        val def = definition()
        // An unknown id still renders a screen, showing a centred message instead of failing.
        if (def == null) {
            builder.column(width = HdSizeSpec.Fill, height = HdSizeSpec.Weight(1f), justify = HdAlign.CENTER, align = HdAlign.CENTER) { empty ->
                empty.text("Unknown screen: $screenId", 10.5f, color = HdColorSpec.Token("text_secondary"), wrap = true, align = HdAlign.CENTER) {
                    width = HdSizeSpec.Fill
                }
            }
            return
        }

        val ctx = currentEvalContext(def)
        DatapackUiCompiler.buildNodes(builder, def.body ?: emptyList(), ctx, callbacks)
    }

    /**
     * Placeholders merge with client fallbacks first, then remote values overwrite matching keys;
     * likewise static lists are overwritten by remote lists of the same name.
     */
    private fun currentEvalContext(def: DatapackScreenDefinition): DatapackExpr.EvalContext {
        val remoteData = DatapackScreenClientState.getData(def.id)
        
        val placeholders = mutableMapOf<String, String>()
        populateClientFallbackPlaceholders(placeholders)
        remoteData?.placeholders?.let { placeholders.putAll(it) }

        val lists = mutableMapOf<String, List<*>>()
        // Only lists typed "static" come from the definition; other list types depend on remote
        // data.
        def.lists?.forEach { (k, v) ->
            if (v.type.equals("static", ignoreCase = true)) {
                lists[k] = v.items ?: emptyList<JsonElement>()
            }
        }
        remoteData?.lists?.let { lists.putAll(it) }

        val inputs = mutableMapOf<String, String>()
        def.body?.forEach { collectInputIds(it, inputs) }
        def.modal?.body?.forEach { collectInputIds(it, inputs) }

        return DatapackExpr.EvalContext(
            placeholders = placeholders,
            lists = lists,
            state = localState,
            inputs = inputs
        )
    }

    /**
     * Walks the node tree depth-first through children. Inputs without inputId or id share the key
     * "input", so a later one overwrites an earlier one.
     */
    private fun collectInputIds(node: DatapackNodeDef, out: MutableMap<String, String>) {
        if (node.type.equals("text_input", ignoreCase = true)) {
            val id = node.inputId ?: node.id ?: "input"
            out[id] = stateStore.getInputText(id)
        }
        node.children?.forEach { collectInputIds(it, out) }
    }

    /**
     * Supplies placeholder values the server data can override, with fixed defaults when there is
     * no player or world.
     */
    private fun populateClientFallbackPlaceholders(out: MutableMap<String, String>) {
        val mc = class_310.method_1551()
        val player = mc.field_1724
        out["player.name"] = player?.method_7334()?.name ?: mc.method_1548()?.method_1676() ?: "Player"
        out["player.uuid"] = player?.method_5667()?.toString() ?: "00000000-0000-0000-0000-000000000001"
        out["player.level"] = (player?.field_7520 ?: 0).toString()
        
        // Without a world, 6000 ticks is used, which the conversion below renders as 12:00.
        val timeOfDayRaw = mc.field_1687?.method_8532() ?: 6000L
        val dayTicks = Math.floorMod(timeOfDayRaw, 24000L)
        // Tick 0 maps to 0 minutes plus 360, giving 06:00; tick 18000 gives 1080 plus 360 = 1440,
        // wrapping to 00:00; floorMod keeps negative or multi-day values inside one day.
        val minutes = ((dayTicks * 1440) / 24000L + 360L) % 1440L
        out["world.time"] = "%02d:%02d".format(minutes / 60, minutes % 60)
        out["world.dimension"] = mc.field_1687?.method_27983()?.method_29177()?.toString() ?: "minecraft:overworld"

        // The phone.* keys are left unset when no smartphone stack resolves.
        val smartphoneStack = SmartphoneBatteryRenderer.resolveSmartphone(smartphoneStack)
        if (smartphoneStack != null) {
            val cur = getEnergy(smartphoneStack)
            val max = getMaxEnergy(smartphoneStack)
            val inf = isInfiniteEnergy(smartphoneStack)
            out["phone.battery"] = if (inf) "∞" else cur.toString()
            out["phone.battery_max"] = max.toString()
            // With 37 of 120 energy, 30.83 rounds to 31; a max of zero or less gives "0", and
            // infinite energy gives "100".
            out["phone.battery_pct"] = if (inf) "100" else if (max <= 0) "0" else ((cur.toFloat() / max) * 100f).roundToInt().coerceIn(0, 100).toString()
        }
    }

    /**
     * Returns true when the raw key is a shortcut it handled; false lets the caller look up a
     * defined action.
     */
    private fun handleInlineShortcut(raw: String, def: DatapackScreenDefinition): Boolean {
        val s = raw.trim()
        return when {
            s.startsWith("state:") -> {
                val assign = s.removePrefix("state:")
                val eq = assign.indexOf('=')
                // Requires at least one character before '=': "state:mode = dark" stores "dark"
                // under "mode", while "state:=x" or "state:mode" returns false.
                if (eq > 0) {
                    localState[assign.substring(0, eq).trim()] = assign.substring(eq + 1).trim()
                    true
                } else false
            }
            s == "modal:open"  -> { localState[def.modal?.closeStateKey ?: "modal_open"] = "true";  true }
            s == "modal:close" -> { localState[def.modal?.closeStateKey ?: "modal_open"] = "false"; true }
            s == "close" -> { class_310.method_1551().method_1507(null); true }
            s.startsWith("screen:") -> {
                val target = s.removePrefix("screen:").trim()
                openTargetScreen(color, smartphoneStack, target)
                true
            }
            s.startsWith("toast:") -> {
                val msg = s.removePrefix("toast:").trim()
                // An empty message is still treated as handled, so no action lookup follows.
                if (msg.isNotEmpty()) showToast(msg)
                true
            }
            else -> false
        }
    }

    companion object {
        /**
         * Matching uses the trimmed, lowercased id, but the fallback datapack screen receives
         * targetId unchanged.
         */
        fun openTargetScreen(color: SmartphoneColor, smartphoneStack: class_1799?, targetId: String) {
            val mc = class_310.method_1551()
            val t = targetId.trim().lowercase()
            
            val nextScreen = when (t) {
                "home", "smartphone" -> com.selvomex.cobblemon_smartphone.client.gui.SmartphoneScreen(color, smartphoneStack)
                "settings" -> com.selvomex.cobblemon_smartphone.client.gui.SmartphoneSettingsScreen(color, smartphoneStack)
                "social" -> com.selvomex.cobblemon_smartphone.client.gui.SocialScreen(color, smartphoneStack)
                "rotom" -> com.selvomex.cobblemon_smartphone.client.gui.RotomAppScreen(color, smartphoneStack)
                "gps" -> com.selvomex.cobblemon_smartphone.client.gui.GpsScreen(color, smartphoneStack)
                "pokeinfo" -> com.selvomex.cobblemon_smartphone.client.gui.PokeInfoScreen(color, smartphoneStack)
                "compass", "structure_compass" -> com.selvomex.cobblemon_smartphone.client.gui.StructureCompassScreen(color, smartphoneStack)
                else -> com.selvomex.cobblemon_smartphone.client.gui.DatapackScreen(color, smartphoneStack, targetId) // Any other id is treated as a datapack screen id
            }
            // Replaces the current screen outright; this screen's local state is not carried over.
            mc.method_1507(nextScreen)
        }
    }
}
