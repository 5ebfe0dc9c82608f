/*
 * Walks a list of datapack node definitions and adds matching HD nodes to the given builder.
 * Templates and visibility conditions are resolved against the EvalContext as each node is built.
 * Container types recurse through buildNodes with their own child builders. A list type repeats
 * its children for each row, adding them straight to the current builder with a copied context.
 * User actions reach the host only through HostCallbacks.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd.datapack

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackExpr
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackNodeDef
import net.minecraft.class_2960

/**
 * Turns the nodes of a datapack screen into HD nodes, resolving their templates against the
 * screen's context. A list node builds its children once per row, with the row as `{item.x}`.
 */
object DatapackUiCompiler {
    /** What the built nodes ask of the screen that hosts them. */
    interface HostCallbacks {
        /**
         * itemContext is the current row's string map when a button was built inside a list.
         */
        fun onAction(actionKey: String, itemContext: Map<String, String>)
        fun getState(key: String): String
        fun setState(key: String, value: String)
        fun toggleState(key: String)
        fun onInputChanged(inputId: String, value: String)
        fun getFloatingState(): FloatingState
    }

    /**
     * Builds the nodes in the given order, so they are added to the builder in that order.
     */
    fun buildNodes(builder: HdBuilder, nodes: List<DatapackNodeDef>, ctx: DatapackExpr.EvalContext, callbacks: HostCallbacks) {
        nodes.forEach { buildNode(builder, it, ctx, callbacks) }
    }

    private fun buildNode(builder: HdBuilder, node: DatapackNodeDef, ctx: DatapackExpr.EvalContext, callbacks: HostCallbacks) {
        // A node whose condition fails is skipped together with all of its children.
        if (!DatapackExpr.evaluateCondition(node.visibleIf, ctx)) return
        // The text is resolved for every node type; a node without text gets an empty string.
        val text = node.text?.let { DatapackExpr.resolveTemplate(it, ctx) } ?: ""
        val children = node.children ?: emptyList()
        // The type is matched without regard to case. A null or unknown type builds nothing.
        when (node.type?.lowercase()) {
            "text" -> builder.text(
                text, node.size ?: 9f,
                if (node.bold == true) HdTextLayout.Weight.BOLD else HdTextLayout.Weight.REGULAR,
                color(node) ?: HdColorSpec.Token("text_dark"), wrap = true, align = align(node.align)
            ) { width = HdSizeSpec.Fill }
            "button" -> builder.button(
                text.ifEmpty { null }, icon(node.icon),
                ButtonNode.Variant.entries.firstOrNull { it.name.equals(node.variant, ignoreCase = true) } ?: ButtonNode.Variant.PRIMARY,
                node.size ?: 9f,
                onClick = node.action?.let { action -> { callbacks.onAction(action, ctx.itemContext) } }
            ) { node.width?.let { width = HdSizeSpec.Fixed(it) } }
            "text_input" -> {
                // The input id falls back to the node id and then to "input". Two nodes that both
                // fall back share one stored text.
                val inputId = node.inputId ?: node.id ?: "input"
                // The host hears the value only when Enter is pressed in the field.
                builder.textInput(inputId, text, onSubmit = { callbacks.onInputChanged(inputId, it) })
            }
            "row" -> builder.row(gap = node.gap ?: 6f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                buildNodes(row, children, ctx, callbacks)
            }
            "column" -> builder.column(gap = node.gap ?: 6f, align = align(node.align), width = HdSizeSpec.Fill) { column ->
                buildNodes(column, children, ctx, callbacks)
            }
            "card" -> builder.card(gap = node.gap ?: 6f) { card -> buildNodes(card, children, ctx, callbacks) }
            "list" -> ctx.lists[node.list]?.forEach { row ->
                val item = (row as? Map<*, *>)?.entries?.associate { (k, v) -> k.toString() to v.toString() } ?: emptyMap()
                // A row that is not a map gives an empty item context. Map keys and values are
                // turned into strings with toString.
                buildNodes(builder, children, ctx.copy(itemContext = item), callbacks)
            }
            "image" -> node.texture?.let { class_2960.method_12829(DatapackExpr.resolveTemplate(it, ctx)) }?.let { texture ->
                builder.image(texture, node.width ?: 32f, node.height ?: 32f)
            }
            "pokemon" -> node.species?.let { species ->
                builder.pokemonView(species = DatapackExpr.resolveTemplate(species, ctx), sizeDp = node.size ?: 48f, state = callbacks.getFloatingState())
            }
            "divider" -> builder.divider()
            "spacer" -> builder.spacer(flex = 1f)
        }
    }

    /**
     * A node without a colour yields null, and the caller picks its own default.
     */
    private fun color(node: DatapackNodeDef): HdColorSpec? = node.color?.let { HdColorSpec.parse(it) }

    /**
     * The name is trimmed and matched without regard to case. A null or unmatched name yields no
     * icon.
     */
    private fun icon(name: String?): HdIconAtlas.Icon? = HdIconAtlas.Icon.entries.firstOrNull { it.name.equals(name?.trim(), ignoreCase = true) }

    /**
     * Any value other than "center" or "end", null included, aligns to START.
     */
    private fun align(name: String?): HdAlign = when (name?.lowercase()) {
        "center" -> HdAlign.CENTER
        "end" -> HdAlign.END
        else -> HdAlign.START
    }
}
