/*
 * Draws a Cobblemon Pokémon model in a square centred inside the node's padded bounds, with an
 * optional sparkle badge for a shiny aspect. Species and aspects are resolved into a
 * RenderablePokemon only when rendering, and the result is cached by a key, so a change to
 * speciesId or aspects rebuilds it on the next render.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import kotlin.math.min
import net.minecraft.class_2960
import org.joml.Quaternionf

/**
 * Renders a Cobblemon RenderablePokemon PROFILE view via [drawProfilePokemon].
 */
class PokemonViewNode(
    var speciesId: String,
    var aspects: Set<String> = emptySet(),
    var sizeDp: Float = 56f,
    var rotationDegrees: Float = 30f,
    var poseType: PoseType = PoseType.PROFILE,
    var floatingState: FloatingState = FloatingState(),
    var showShinyBadge: Boolean = true,
) : HdNode() {

    /**
     * Key of the last lookup; the cached renderable, even a null one, is reused until the key
     * changes.
     */
    private var cachedKey: String? = null
    private var cachedRenderable: RenderablePokemon? = null

    private fun resolveRenderable(): RenderablePokemon? {
        // Sorting makes the key independent of set order, e.g. "pikachu|shiny".
        val key = "$speciesId|${aspects.sorted().joinToString(",")}"
        if (key != cachedKey) {
            cachedKey = key
            // A bare id gets the cobblemon namespace: "pikachu" becomes "cobblemon:pikachu".
            val id = if (':' in speciesId) speciesId else "cobblemon:$speciesId"
            // Null when the id fails to parse or no species matches; that null is cached, so the
            // lookup is not retried for the same key.
            cachedRenderable = class_2960.method_12829(id)
                ?.let { PokemonSpecies.getByIdentifier(it) }
                ?.let { RenderablePokemon(it, aspects) }
        }
        return cachedRenderable
    }

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> {
        return sizeDp to sizeDp
    }

    override fun renderContent(rc: HdRenderContext) {
        val box = bounds.inset(padding)
        // The side of the largest centred square: a 80×56 box gives s = 56 and dx = box.x + 12.
        val s = min(box.width, box.height)
        val dx = box.x + (box.width - s) * 0.5f
        val dy = box.y + (box.height - s) * 0.5f
        val renderable = resolveRenderable()
        // The model is skipped while a modal overlay is open.
        if (renderable != null && !rc.isModalOverlayOpen) {
            // The clip is inset by 1 on each side of the square.
            val visible = rc.canvas.pushClip(dx + 1f, dy + 1f, s - 2f, s - 2f)
            try {
                if (visible) {
                    // Queued canvas drawing is flushed before drawing directly through
                    // guiGraphics.
                    rc.canvas.flush()
                    val pose = rc.guiGraphics.method_51448()
                    pose.method_22903()
                    // Anchor sits at the horizontal centre, 12% of s below the top.
                    pose.method_22904(
                        rc.canvas.viewport.toMcGuiX(dx + s * 0.5f).toDouble(),
                        rc.canvas.viewport.toMcGuiY(dy + s * 0.12f).toDouble(),
                        0.0,
                    )
                    val rot = Quaternionf().rotateY(Math.toRadians(rotationDegrees.toDouble()).toFloat())
                    drawProfilePokemon(
                        renderable,
                        pose,
                        rot,
                        poseType,
                        floatingState,
                        0f,
                        rc.canvas.viewport.toMcGuiScale(s * 0.40f),
                    )
                    pose.method_22909()
                    rc.guiGraphics.method_51452()
                }
            } finally {
                // Runs even when visible is false or drawing throws, so every pushClip is matched.
                rc.canvas.popClip()
            }
        }
        // The badge does not depend on the species resolving, and is drawn after the clip is
        // popped.
        if (showShinyBadge && aspects.any { it == "shiny" }) {
            rc.canvas.icon(HdIconAtlas.Icon.SPARKLES, dx + 3f, dy + 3f, 10f, rc.colors.gold)
        }
    }
}
