package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.class_1087
import net.minecraft.class_1091
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2350
import net.minecraft.class_2960
import net.minecraft.class_308
import net.minecraft.class_310
import net.minecraft.class_4608
import net.minecraft.class_5819
import net.minecraft.class_7833
import net.minecraft.class_811
import java.util.WeakHashMap
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Renders a 3D item/block model into the bounds at a fixed dp size, using
 * Minecraft's own item renderer (correct transforms, lighting, and texture
 * scale). Tilt is applied around X and spin around Y.
 */
class Model3DNode(
    var modelLocation: class_2960,
    var fallbackStack: class_1799 = class_1799.field_8037,
    var sizeDp: Float = 44f,
    var tiltXDegrees: Float = 14f,
    var spinDegreesPerSec: Float = 65f,
    var initialAngleY: Float = 25f
) : HdNode() {

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> =
        sizeDp to sizeDp

    override fun renderContent(rc: HdRenderContext) {
        val mc = class_310.method_1551()
        val mrl = class_1091(modelLocation, "inventory")
        val baked = mc.method_1554().method_4742(mrl)
        val inner = bounds.inset(padding)
        val s = min(inner.width, inner.height)

        // A missing location resolves to the missing model. Then draw the fallback stack's
        // icon if there is one; otherwise draw nothing.
        if (baked == mc.method_1554().method_4744()) {
            if (!fallbackStack.method_7960()) {
                val x = inner.x + (inner.width - s) * 0.5f
                val y = inner.y + (inner.height - s) * 0.5f
                val mcScale = rc.canvas.viewport.toMcGuiScale(s / 16f)
                rc.canvas.flush()
                RenderSystem.enableDepthTest()
                val matrices = rc.guiGraphics.method_51448()
                matrices.method_22903()
                matrices.method_46416(rc.canvas.viewport.toMcGuiX(x), rc.canvas.viewport.toMcGuiY(y), 0f)
                matrices.method_22905(mcScale, mcScale, 1f)
                rc.guiGraphics.method_51427(fallbackStack, 0, 0)
                matrices.method_22909()
                rc.guiGraphics.method_51452()
            }
            return
        }

        // Auto-fit: measure the baked model's actual geometry extent, then pick a scale + center so
        // the model fills ~86% of the node regardless of its own resolution. MC block models are
        // authored in 0..1 but are often smaller; cubes are 1.0.
        val modelBounds = computeBounds(baked!!)
        val cx = rc.canvas.viewport.toMcGuiX(inner.x + inner.width * 0.5f)
        val cy = rc.canvas.viewport.toMcGuiY(inner.y + inner.height * 0.5f)
        // The model's widest silhouette fills 86% of the square side; s = 44 gives 37.84 dp before
        // conversion.
        val targetMcSize = rc.canvas.viewport.toMcGuiScale(s * 0.86f)
        // maxExtent is at least 0.1, so this never divides by zero. A unit cube measures max(1,
        // hypot(1, 1)) ≈ 1.41.
        val modelScale = targetMcSize / modelBounds.maxExtent

        val angleY = if (spinDegreesPerSec == 0f) initialAngleY
        else initialAngleY + (System.currentTimeMillis() % 360_000L) / 1000f * spinDegreesPerSec

        rc.canvas.flush()
        RenderSystem.enableDepthTest()
        class_308.method_24210()
        val matrices = rc.guiGraphics.method_51448()
        matrices.method_22903()
        matrices.method_46416(cx, cy, 150f)
        // Negative Y flips model space, where Y points up, onto GUI space, where Y points down.
        matrices.method_22905(modelScale, -modelScale, modelScale)
        if (tiltXDegrees != 0f) matrices.method_22907(class_7833.field_40714.rotationDegrees(tiltXDegrees))
        matrices.method_22907(class_7833.field_40716.rotationDegrees(angleY))
        // Move the measured geometry center onto the rotation pivot.
        matrices.method_46416(0.5f - modelBounds.centerX, 0.5f - modelBounds.centerY, 0.5f - modelBounds.centerZ)
        mc.method_1480().method_23179(
            DUMMY_STACK, class_811.field_4315, false, matrices,
            rc.guiGraphics.method_51450(), 15728880, class_4608.field_21444, baked
        )
        rc.guiGraphics.method_51452()
        matrices.method_22909()
    }

    private data class ModelBounds(val centerX: Float, val centerY: Float, val centerZ: Float, val maxExtent: Float)

    companion object {
        private val DUMMY_STACK: class_1799 by lazy { class_1799(class_1802.field_8407) }

        /**
         * Weak keys let a baked model that nothing else references be collected together with its
         * cached bounds.
         */
        private val boundsCache = WeakHashMap<class_1087, ModelBounds>()

        // Measure the model's real vertex extent + center across all culled/direction quads (positions
        // are in model space as floats in the quad's vertex data). Cached per baked model.
        private fun computeBounds(model: class_1087): ModelBounds = boundsCache.getOrPut(model) {
            var minX = Float.POSITIVE_INFINITY; var minY = Float.POSITIVE_INFINITY; var minZ = Float.POSITIVE_INFINITY
            var maxX = Float.NEGATIVE_INFINITY; var maxY = Float.NEGATIVE_INFINITY; var maxZ = Float.NEGATIVE_INFINITY
            // Fixed seed, so models that pick quads at random measure the same every time.
            val rand = class_5819.method_43049(42L)
            // The null side yields unculled quads; each direction then adds its face-culled ones.
            for (side in listOf<class_2350?>(null) + class_2350.entries) {
                // A model that throws while listing quads adds nothing instead of failing the
                // render.
                for (quad in try { model.method_4707(null, side, rand) } catch (_: Exception) { emptyList() }) {
                    val verts = quad.method_3357()
                    // Four vertices per quad, each stride ints long and starting with x, y, z as
                    // float bits; under 3 ints there is no full position.
                    val stride = verts.size / 4
                    if (stride < 3) continue
                    for (v in 0 until 4) {
                        val x = java.lang.Float.intBitsToFloat(verts[v * stride])
                        val y = java.lang.Float.intBitsToFloat(verts[v * stride + 1])
                        val z = java.lang.Float.intBitsToFloat(verts[v * stride + 2])
                        if (x < minX) minX = x; if (y < minY) minY = y; if (z < minZ) minZ = z
                        if (x > maxX) maxX = x; if (y > maxY) maxY = y; if (z > maxZ) maxZ = z
                    }
                }
            }
            // No vertices leave minX infinite; that case, or no X span, falls back to a unit box
            // centered at 0.5.
            if (minX.isFinite().not() || maxX <= minX) ModelBounds(0.5f, 0.5f, 0.5f, 1f)
            else {
                // The 0.01 floor keeps a flat axis from measuring zero.
                val sx = (maxX - minX).coerceAtLeast(0.01f)
                val sy = (maxY - minY).coerceAtLeast(0.01f)
                val sz = (maxZ - minZ).coerceAtLeast(0.01f)
                // Fit to the silhouette: vertical extent vs the horizontal diagonal, so tall models
                // and models spun around Y both fill the node.
                val horizDiag = hypot(sx, sz)
                ModelBounds(
                    (minX + maxX) * 0.5f,
                    (minY + maxY) * 0.5f,
                    (minZ + maxZ) * 0.5f,
                    max(sy, horizDiag).coerceAtLeast(0.1f)
                )
            }
        }
    }
}
