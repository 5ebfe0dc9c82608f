/*
 * Draws world-space Rotom scan overlays for each active scan in the client scanner state. Each
 * target gets corner brackets around its box. In the scanning phase it also gets rotating rings, a
 * sweeping ring, and camera-facing text above it. render is the entry point: it moves the pose
 * stack to each target's interpolated position relative to the camera, then calls helpers that
 * draw in that translated space. The bracket and ring helpers emit line vertices through drawLine,
 * while the two info helpers push their own billboard transform and pop it before returning.
 */
package com.selvomex.cobblemon_smartphone.client.render

import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import net.minecraft.class_1297
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_3532
import net.minecraft.class_4184
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_4597

object RotomAutoScannerRenderer {

    /**
     * Desenha infográfico "Rotom Scan" e cantos de caixa 3D em volta dos alvos escaneados,
     * usando vertex consumers diretamente.
     */
    @JvmStatic
    fun render(poseStack: class_4587, bufferSource: class_4597, camera: class_4184, partialTick: Float) {
        // Returns early when the scanner is switched off in the client config or when no scans are
        // active.
        if (!RotomScannerClientState.clientConfig.enableScanner) return

        val activeScans = RotomScannerClientState.getActiveScans()
        if (activeScans.isEmpty()) return

        // Nothing is drawn unless a client level is loaded.
        val mc = class_310.method_1551()
        val level = mc.field_1687 ?: return
        val camPos = camera.method_19326()
        // The animation clock, in ticks, is the local player's age plus the partial tick, so
        // motion stays smooth between ticks; with no player it starts from zero.
        val age = (mc.field_1724?.field_6012 ?: 0).toFloat() + partialTick

        // Any exception thrown while drawing is swallowed here, and it ends the loop for every
        // remaining scan this frame.
        try {
            for (scan in activeScans) {
                // Fases 2 e -1 não são desenhadas
                if (scan.phase == 2 || scan.phase == -1) continue

                // A scan is skipped, before anything is pushed, when its target id no longer
                // resolves in the level or its entity is not alive.
                val entity = level.method_8469(scan.targetEntityId) ?: continue
                if (!entity.method_5805()) continue

                // Interpola a posição da entidade entre ticks
                val entX = class_3532.method_16436(partialTick.toDouble(), entity.field_6038, entity.method_23317())
                val entY = class_3532.method_16436(partialTick.toDouble(), entity.field_5971, entity.method_23318())
                val entZ = class_3532.method_16436(partialTick.toDouble(), entity.field_5989, entity.method_23321())

                // Offsets are taken from the camera position, so the pose is camera-relative; they
                // are narrowed to Float for the vertex calls.
                val relX = (entX - camPos.field_1352).toFloat()
                val relY = (entY - camPos.field_1351).toFloat()
                val relZ = (entZ - camPos.field_1350).toFloat()

                // This push is matched by the pop at the end of the loop body, so each scan starts
                // from the caller's pose; phases other than 0 and 1 only push and pop.
                poseStack.method_22903()
                poseStack.method_46416(relX, relY, relZ)

                // Half extents are the entity width times 0.55, with a 0.35 floor: a width of 0.6
                // gives 0.33, raised to 0.35, and a width of 2.0 gives 1.1. Depth reuses the
                // width, and height has a 0.6 floor.
                val halfW = (entity.method_17681() * 0.55f).coerceAtLeast(0.35f)
                val halfD = (entity.method_17681() * 0.55f).coerceAtLeast(0.35f)
                val h = entity.method_17682().coerceAtLeast(0.6f)

                // Cores baseadas na prioridade
                val r = if (scan.isPrioritized) 0.15f else 0.0f
                // Prioritized scans use the colour (0.15, 0.95, 1.0) and other scans use (0.0,
                // 0.85, 1.0).
                val g = if (scan.isPrioritized) 0.95f else 0.85f
                val b = 1.0f

                // Phase 0 sets bracket alpha to 0.4 plus 0.15 times a sine of age, so it pulses
                // between 0.25 and 0.55.
                if (scan.phase == 0) {
                    // FASE 0: APROXIMAÇÃO (APPROACH) - Caixa pulsando lentamente e texto de aproximação
                    val pulse = 0.4f + class_3532.method_15374(age * 0.25f) * 0.15f
                    val lineBuffer = bufferSource.getBuffer(class_1921.method_23594())

                    renderCornerBrackets(poseStack, lineBuffer, -halfW, 0f, -halfD, halfW, h, halfD, r, g, b, pulse)

                    // With the immediate kind of source, the line batch is drawn right away, so
                    // these lines are submitted before the text written into the same source.
                    if (bufferSource is class_4597.class_4598) {
                        bufferSource.method_22994(class_1921.method_23594())
                    }

                    renderApproachInfo(poseStack, bufferSource, camera, h, scan)
                } else if (scan.phase == 1) {
                    // FASE 1: SCANNING (HOLO) - Raio-X Holográfico!
                    val alpha = 0.95f
                    val lineBuffer = bufferSource.getBuffer(class_1921.method_23594())

                    // 1. Caixa de cantos principais
                    renderCornerBrackets(poseStack, lineBuffer, -halfW, 0f, -halfD, halfW, h, halfD, r, g, b, alpha)

                    // 2. Anéis Holográficos Rotativos de baixo e de cima
                    val ringRadius1 = halfW * 1.35f
                    // The lower ring sits at 20% of the height with a radius of 1.35 halfW and
                    // turns forward. The upper ring sits at 80% with a radius of 1.55 halfW and
                    // turns backward more slowly.
                    val ringRadius2 = halfW * 1.55f
                    val angle1 = age * 0.07f
                    val angle2 = -age * 0.05f

                    renderHoloRing(poseStack, lineBuffer, 0f, h * 0.2f, 0f, ringRadius1, angle1, 32, r, g, b, alpha * 0.8f)
                    renderHoloRing(poseStack, lineBuffer, 0f, h * 0.8f, 0f, ringRadius2, angle2, 28, r, g, b, alpha * 0.75f)

                    // 3. Laser Sweep Vertical em varredura (Sweep)
                    val sweep = class_3532.method_15374(age * 0.18f) * 0.5f + 0.5f
                    // sweep maps the sine into the range 0..1, so this ring travels from the feet
                    // (0) to the top (h) and back.
                    val scanY = h * sweep
                    // The sweep ring's colour is fixed at (0.3, 1, 1) with full alpha, whatever
                    // the priority.
                    renderHoloRing(poseStack, lineBuffer, 0f, scanY, 0f, halfW * 1.25f, age * 0.15f, 32, 0.3f, 1.0f, 1.0f, 1.0f)

                    if (bufferSource is class_4597.class_4598) {
                        bufferSource.method_22994(class_1921.method_23594())
                    }

                    // Desenha informações flutuantes (título, barra de progresso, status de registro)
                    renderHoloInfo(poseStack, bufferSource, camera, entity, h, scan, partialTick)
                }

                poseStack.method_22909()
            }
        } catch (ignored: Throwable) {
        }
    }

    private fun renderApproachInfo(
        poseStack: class_4587,
        bufferSource: class_4597,
        camera: class_4184,
        h: Float,
        scan: RotomScannerClientState.ActiveScan
    ) {
        val mc = class_310.method_1551()
        val font = mc.field_1772

        poseStack.method_22903()
        // Lifts the text 0.35 above the box top and turns it by the camera orientation so it faces
        // the viewer; the pop at the end restores the scan's pose.
        poseStack.method_46416(0f, h + 0.35f, 0f)
        poseStack.method_22907(camera.method_23767())
        // Negative Y flips the text so it reads upright and unmirrored after turning to face
        // the camera. Each font pixel becomes 0.014 blocks.
        poseStack.method_22905(0.014f, -0.014f, 0.014f)

        val priorityText = if (scan.isPrioritized) "§b[★ APROXIMANDO DO ALVO ★]" else "§b[ROTOM SE APROXIMANDO...]"
        
        // x is minus half the string width, so the text is centred over the target.
        font.method_27521(
            priorityText,
            -font.method_1727(priorityText) / 2f,
            -6f,
            -1,
            false,
            poseStack.method_23760().method_23761(),
            bufferSource,
            class_327.class_6415.field_33994,
            0x40001020,
            0xF000F0
        )

        poseStack.method_22909()
    }

    /**
     * Draws three short edges from each of the eight box corners, 24 lines in all. Each edge
     * length is a quarter of the box size on that axis, clamped to 0.12–0.40: a box 0.7 wide gives
     * 0.175, and a box 1.8 tall gives 0.45, cut to 0.40.
     */
    private fun renderCornerBrackets(poseStack: class_4587, buffer: class_4588, minX: Float, minY: Float, minZ: Float, maxX: Float, maxY: Float, maxZ: Float, r: Float, g: Float, b: Float, a: Float) {
        val pose = poseStack.method_23760()
        val lenX = ((maxX - minX) * 0.25f).coerceIn(0.12f, 0.40f)
        val lenY = ((maxY - minY) * 0.25f).coerceIn(0.12f, 0.40f)
        val lenZ = ((maxZ - minZ) * 0.25f).coerceIn(0.12f, 0.40f)

        val xs = floatArrayOf(minX, maxX)
        val ys = floatArrayOf(minY, maxY)
        val zs = floatArrayOf(minZ, maxZ)

        for (x in xs) {
            for (y in ys) {
                for (z in zs) {
                    // The signs point each edge inward from its corner: a minimum coordinate steps
                    // up and a maximum steps down. The == test is exact because x, y and z are
                    // taken from the same two stored values.
                    val dx = if (x == minX) lenX else -lenX
                    val dy = if (y == minY) lenY else -lenY
                    val dz = if (z == minZ) lenZ else -lenZ

                    drawLine(buffer, pose, r, g, b, a, x, y, z, x + dx, y, z)
                    drawLine(buffer, pose, r, g, b, a, x, y, z, x, y + dy, z)
                    drawLine(buffer, pose, r, g, b, a, x, y, z, x, y, z + dz)
                }
            }
        }
    }

    /**
     * Approximates a horizontal circle at height cy with straight chords; with 32 segments each
     * step is 2π/32, about 0.196 radians. rotationAngle offsets every vertex, so passing a growing
     * age spins the ring.
     */
    private fun renderHoloRing(poseStack: class_4587, buffer: class_4588, cx: Float, cy: Float, cz: Float, radius: Float, rotationAngle: Float, segments: Int, r: Float, g: Float, b: Float, a: Float) {
        val pose = poseStack.method_23760()
        val deltaAngle = (Math.PI * 2.0 / segments).toFloat()
        for (i in 0 until segments) {
            val a1 = rotationAngle + i * deltaAngle
            val a2 = rotationAngle + (i + 1) * deltaAngle

            // Cosine on X and sine on Z keep the ring flat in the XZ plane.
            val x1 = cx + class_3532.method_15362(a1) * radius
            val z1 = cz + class_3532.method_15374(a1) * radius
            val x2 = cx + class_3532.method_15362(a2) * radius
            val z2 = cz + class_3532.method_15374(a2) * radius

            drawLine(buffer, pose, r, g, b, a, x1, cy, z1, x2, cy, z2)
        }
    }

    /**
     * Pushes a transform 0.45 above the box top, turned to face the camera and scaled 0.016 per
     * font pixel, then draws three centred lines and pops before returning.
     */
    private fun renderHoloInfo(poseStack: class_4587, bufferSource: class_4597, camera: class_4184, entity: class_1297, h: Float, scan: RotomScannerClientState.ActiveScan, partialTick: Float) {
        val mc = class_310.method_1551()
        val font = mc.field_1772

        poseStack.method_22903()
        poseStack.method_46416(0f, h + 0.45f, 0f)
        poseStack.method_22907(camera.method_23767())
        poseStack.method_22905(0.016f, -0.016f, 0.016f)

        // partialTick is included so the bar moves between ticks: 30 of 60 ticks with a
        // partialTick of 0.5 gives 30.5/60*100 = 50.8, truncated to 50. The clamp caps progress
        // that runs past totalTicks at 100. A totalTicks of zero gives infinity, which is also
        // clamped to 100.
        val progressPercent = ((scan.progressTicks + partialTick) / scan.totalTicks.toFloat() * 100).toInt().coerceIn(0, 100)
        val priorityText = if (scan.isPrioritized) "§b[★ ROTOM PRIORITÁRIO ★]" else "§b[ROTOM AUTO SCAN]"
        
        // Desenha Título de Reconhecimento
        font.method_27521(
            priorityText,
            -font.method_1727(priorityText) / 2f,
            -20f,
            -1,
            false,
            poseStack.method_23760().method_23761(),
            bufferSource,
            class_327.class_6415.field_33994,
            0x40001020,
            0xF000F0
        )

        // Desenha Barra Progresso Holográfica
        val pBarLen = 10
        // Each filled block stands for ten percent, rounded down: 50% gives 5 filled and 5 empty
        // blocks, and 100% gives 10 filled and 0 empty.
        val filled = (progressPercent / 10).coerceIn(0, 10)
        val empty = pBarLen - filled
        val progressBar = "§b[§a" + "■".repeat(filled) + "§7" + "□".repeat(empty) + "§b] §f$progressPercent%"

        // The y offsets -20, -8 and 4 stack the title, bar and status from top to bottom under the
        // flipped Y scale.
        font.method_27521(
            progressBar,
            -font.method_1727(progressBar) / 2f,
            -8f,
            -1,
            false,
            poseStack.method_23760().method_23761(),
            bufferSource,
            class_327.class_6415.field_33994,
            0x40001020,
            0xF000F0
        )

        // Se o Pokémon ainda não estiver registrado, destaca "Novo Pokémon" em amarelo:
        val statusText = if (scan.isAlreadyRegistered) "§7(Já Registrado)" else "§e⚡ NOVO POKÉMON ⚡"
        // The status line is grey for targets already registered and yellow otherwise, chosen by
        // isAlreadyRegistered.
        font.method_27521(
            statusText,
            -font.method_1727(statusText) / 2f,
            4f,
            -1,
            false,
            poseStack.method_23760().method_23761(),
            bufferSource,
            class_327.class_6415.field_33994,
            0x40001020,
            0xF000F0
        )

        poseStack.method_22909()
    }

    /**
     * Adds one segment as two vertices of the given colour, each with the segment's unit direction
     * as its normal. The 0.001 length floor keeps a zero-length segment from dividing by zero.
     */
    private fun drawLine(buffer: class_4588, pose: class_4587.class_4665, r: Float, g: Float, b: Float, a: Float, x1: Float, y1: Float, z1: Float, x2: Float, y2: Float, z2: Float) {
        val nx = x2 - x1
        val ny = y2 - y1
        val nz = z2 - z1
        val l = class_3532.method_15355(nx * nx + ny * ny + nz * nz).coerceAtLeast(0.001f)
        buffer.method_56824(pose, x1, y1, z1).method_22915(r, g, b, a).method_60831(pose, nx / l, ny / l, nz / l)
        buffer.method_56824(pose, x2, y2, z2).method_22915(r, g, b, a).method_60831(pose, nx / l, ny / l, nz / l)
    }
}
