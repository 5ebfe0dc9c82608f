/*
 * Draws a HUD panel for the tracked target while RotomTrackerClientState reports it visible: an
 * arrow item turned toward the target, a slowly spinning model and three right-aligned text lines.
 * All parts hang off one anchor near the bottom-right corner, which slides and scales with the
 * eased animProgress, so the entrance animation moves them together. The target position comes
 * from getTargetWorldPos, or the snapshot coordinates when that is null, and it drives both the
 * arrow angles and the altitude label. render keeps nothing between frames except the lazy arrow
 * stack and the shared posableState.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.util.math.fromEulerXYZDegrees
import com.mojang.blaze3d.systems.RenderSystem
import com.selvomex.cobblemon_smartphone.client.GpsClientState
import com.selvomex.cobblemon_smartphone.client.RotomTrackerClientState
import com.selvomex.cobblemon_smartphone.client.keybind.SmartphoneKeybinds
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneGpsItems

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

import net.minecraft.class_1799
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_308
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_4608
import net.minecraft.class_811

import org.joml.Quaternionf
import org.joml.Vector3f

object RotomTrackerOverlay {

    /**
     * Built on first use and then reused for every frame.
     */
    private val arrowStack by lazy { class_1799(CobblemonSmartphoneGpsItems.GPS_ARROW) }
    /**
     * A single FloatingState shared by every target, passed to drawProfilePokemon on each draw.
     */
    private val posableState = FloatingState()

    fun render(guiGraphics: class_332) {
        if (!RotomTrackerClientState.isVisible) return
        val target = RotomTrackerClientState.currentTracked ?: return

        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        val level = mc.field_1687 ?: return
        val window = mc.method_22683()
        val screenWidth = window.method_4486()
        val screenHeight = window.method_4502()
        val font = mc.field_1772

        // Easing cubique pour l'entrée (ease in-out depuis le bas)
        val anim = RotomTrackerClientState.animProgress
        // Smoothstep of anim, so 0.25 gives 0.156 and 0.5 gives 0.5; at anim 0.1 ease is 0.028,
        // just above the 0.01 cut-off below which nothing is drawn.
        val ease = anim * anim * (3f - 2f * anim)
        if (ease <= 0.01f) return

        val isGpsActive = GpsClientState.tracking
        // The anchor sits 56 px further left while GpsClientState.tracking is set.
        val anchorX = if (isGpsActive) screenWidth - 100.0 else screenWidth - 44.0
        // At ease 0 the panel is 35 px lower; at ease 1 it rests 24 px above the bottom edge.
        val anchorY = (screenHeight - 24.0) + (1f - ease) * 35.0

        val poseStack = guiGraphics.method_51448()

        // ── Direction target pour flèche + modèle ─────────────────────────────
        // Fallback sur la position du snapshot si getTargetWorldPos renvoie null
        val targetWorldPos = RotomTrackerClientState.getTargetWorldPos(mc)
            ?: class_243(target.targetX, target.targetY, target.targetZ)
        val diff = player.method_19538().method_1035(targetWorldPos)
        val arrowAngle = atan2(diff.field_1350, diff.field_1352).toFloat()
        val horizontalDist = sqrt(diff.field_1352 * diff.field_1352 + diff.field_1350 * diff.field_1350)
        // Pitch fades with horizontal distance: 5 or less gives factor 1, 27.5 gives 0.5, 50 or
        // more gives 0, so distant targets keep the arrow level.
        val pitchFactor = ((50.0 - horizontalDist) / 45.0).coerceIn(0.0, 1.0)
        val arrowPitch = (atan2(diff.field_1351, horizontalDist) * pitchFactor).toFloat()

        // ── Flèche GPS ────────────────────────────────────────────────────────
        val arrowCenterX = anchorX
        val arrowCenterY = anchorY - 14.0

        poseStack.method_22903()
        poseStack.method_22904(arrowCenterX, arrowCenterY, 60.0)
        // Starts from method_36455 and the negated method_36454 of player, then adds the target
        // angle plus a quarter turn and the damped pitch; the order of these rotations sets the
        // final orientation.
        val poseQuat = Quaternionf().rotateZ(Math.PI.toFloat())
            .fromEulerXYZDegrees(Vector3f(player.method_36455(), -player.method_36454(), 0f))
        poseQuat.rotateY(Math.PI.toFloat() / 2f + arrowAngle)
        poseQuat.rotateX(-arrowPitch)
        poseStack.method_22907(poseQuat)
        val scale = 22f * ease
        // Size 22·ease, so the arrow grows in step with the slide-in.
        poseStack.method_22905(scale, scale, -scale)
        class_308.method_24211()
        mc.method_1480().method_23178(arrowStack, class_811.field_4318, 0xF000F0, class_4608.field_21444, poseStack, guiGraphics.method_51450(), level, 0)
        guiGraphics.method_51452()
        poseStack.method_22909()

        // ── Modèle holographique ──────────────────────────────────────────────
        val modelCX = anchorX
        val modelCY = anchorY - 58.0

        val model = RotomTrackerClientState.resolvePokemonModel(target)
        if (model != null) {
            poseStack.method_22903()
            try {
                poseStack.method_22904(modelCX, modelCY, 90.0)

                // Rotation follows the time since target.alertTimeMs: 0.08 degrees per ms, which
                // is one full turn every 4.5 s.
                val elapsed = System.currentTimeMillis() - target.alertTimeMs
                val rotY = (elapsed * 0.08f) % 360f
                val modelPose = Quaternionf().rotateY(Math.toRadians(rotY.toDouble()).toFloat())

                RenderSystem.enableDepthTest()
                drawProfilePokemon(
                    model, poseStack, modelPose, PoseType.PROFILE,
                    posableState,
                    0f, 17f * ease
                )
                guiGraphics.method_51452()
            } catch (_: Throwable) {
                // Protège contre tout crash de rendu modèle
            } finally {
                // Runs even when drawing throws, so depth testing is switched off again and the
                // matrix opened before the try is closed.
                RenderSystem.disableDepthTest()
                poseStack.method_22909()
            }
        }

        // ── Texte informatif (aligné à droite) ────────────────────────────────
        class_308.method_24210()

        val isShiny = target.isShiny
        val shinyPrefix = if (isShiny) "§e§l★ " else ""
        val shinySuffix = if (isShiny) " ★" else ""
        val targetPrefix = if (target.isTargetMatch) "§b§l🎯 " else ""

        val nameColored = if (target.reached)
            "§a§l✓ ${target.speciesName}"
        else
            "$shinyPrefix$targetPrefix§f§l${target.speciesName}$shinySuffix"

        // Altitude relative au joueur
        val yDiff = (targetWorldPos.field_1351 - player.method_23318()).toInt()
        val absY = abs(yDiff)
        val altStr = when {
            yDiff > 2 -> " §b↑${absY}m"
            yDiff < -2 -> " §c↓${absY}m"
            else -> ""
        }

        // Distance 15 or less uses §a, 16 to 45 uses §e, anything farther uses §6.
        val distColor = when {
            target.distance <= 15 -> "§a"
            target.distance <= 45 -> "§e"
            else -> "§6"
        }
        // Once reached, distance and altitude give way to the translated in-range text; IV percent
        // is shown in both cases.
        val statsColored = if (target.reached)
            "§a§l${class_2561.method_43471("cobblemon_smartphone.rotom.tracker_in_range").string} §7• §f${target.ivPercent}% IV"
        else
            "$distColor${target.distance}m$altStr §7• §f${target.ivPercent}% IV"

        // Afficher la touche configurable pour fermer/dismiss
        val dismissKeyText = SmartphoneKeybinds.DISMISS_DIALOGUE.method_16007().string.uppercase()
        // Falls back to Y when the key's text is blank.
        val dismissKeyDisplay = dismissKeyText.ifBlank { "Y" }
        val dismissText = "§7" + class_2561.method_43469("cobblemon_smartphone.rotom.tracker_close_hint", dismissKeyDisplay).string + "§r"

        // Each line is right-aligned by drawing it at this x minus its own width.
        val textXRight = (anchorX - 20.0).toInt()
        val nameWidth = font.method_1727(nameColored)
        val distWidth = font.method_1727(statsColored)
        val dismissWidth = font.method_1727(dismissText)

        val textYStart = (anchorY - 52.0).toInt()

        guiGraphics.method_51433(font, nameColored, textXRight - nameWidth, textYStart, 0xFFFFFFFF.toInt(), true)
        guiGraphics.method_51433(font, statsColored, textXRight - distWidth, textYStart + 13, 0xFFFFFFFF.toInt(), true)
        guiGraphics.method_51433(font, dismissText, textXRight - dismissWidth, textYStart + 26, 0xFFAAAAAA.toInt(), true)
    }

    /**
     * Both overloads return false, so this overlay never consumes a click.
     */
    fun handleClick(mouseX: Double, mouseY: Double): Boolean = false
    fun handleClick(): Boolean = false
}
