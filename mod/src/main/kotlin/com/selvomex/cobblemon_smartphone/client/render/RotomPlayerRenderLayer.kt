/*
 * Draws a floating phone companion for players, from two entry points: a player-renderer layer,
 * and a separate pass for the local player that runs only when the camera check at its top passes.
 * Both entry points lead into renderPlayerRotom. It reads client state from RotomClientManager and
 * from the scanner, dialogue and photo clients, then advances eased progress values in a
 * RotomAnimState kept per player UUID across frames. Those progress values blend a chain of poses:
 * idle hover at the shoulder, open in front of the face, a shared dance around a SocialAnchor,
 * flight to a scan target, and a dialogue report spot. The blended transform is pushed onto the
 * pose stack, the phone item and any accessory are drawn, and each push is popped before the
 * method returns.
 */
package com.selvomex.cobblemon_smartphone.client.render

import com.selvomex.cobblemon_smartphone.client.RotomDialogueClientState
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.client.scanner.ScannerManager
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback
import net.minecraft.class_1007
import net.minecraft.class_1091
import net.minecraft.class_1657
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_3883
import net.minecraft.class_3887
import net.minecraft.class_4184
import net.minecraft.class_437
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_5498
import net.minecraft.class_591
import net.minecraft.class_742
import net.minecraft.class_7833
import net.minecraft.class_811
import net.minecraft.class_8685
import org.joml.Vector3f

/**
 * Render layer that draws the Rotom phone companion floating beside a player,
 * both as a player layer and in a separate first-person pass for the local player.
 */
class RotomPlayerRenderLayer(
    renderer: class_3883<class_742, class_591<class_742>>
) : class_3887<class_742, class_591<class_742>>(renderer) {

    /**
     * Everything lives in the companion object. The first-person pass has no layer instance, so it
     * and every layer instance share the same playerAnimStates map and helpers.
     */
    companion object {
        /**
         * Applied as the last scale (SCALE, -SCALE, -SCALE) in both placement branches, so Y and Z
         * are flipped while the size grows by 1.1.
         */
        const val SCALE = 1.1f
        /**
         * Shoulder offsets in player-model space. They are used directly by the non-camera branch
         * and, transformed through the pose matrix, as the idle shoulder point of the third-person
         * camera branch. The Y value is lerped from standing to crouching by crouchProgress.
         */
        const val X_SHOULDER = -0.65f
        const val Y_SHOULDER_STANDING = -0.4f
        const val Y_SHOULDER_CROUCHING = -0.15f
        const val Z_SHOULDER = 0.05f
        /**
         * Rest yaw of the companion. Gaze targets are built as offsets from it, and subtracting it
         * again later gives a yaw relative to the body. YAW_FACING_BACK is exactly 180 degrees
         * more.
         */
        const val YAW_FACING_FRONT = 15.0f
        const val YAW_FACING_BACK = 195.0f
        const val FACE_VIEW_DISTANCE = 0.78f
        /**
         * Progress units per second for openProgress, so a full 0 to 1 open or close takes about 1
         * / 2.4 ≈ 0.42 s.
         */
        const val TRANSITION_SPEED = 2.4f
        /**
         * selectPhaseForStep returns values from 0 to TOTAL_INTERACTION_PHASES - 1. The dance
         * `when` handles 0 to 6 itself and sends 7 to its else branch.
         */
        const val TOTAL_INTERACTION_PHASES = 8
        /**
         * Each dance phase lasts 4 seconds of game time. Several phase formulas, such as the
         * flip's 2 s cycles and the cross circle's 2 s split, are written against this 4 s span.
         */
        const val PHASE_DURATION_SEC = 4.0

        /**
         * Set while the world is being rendered.
         */
        @Volatile
        @JvmStatic
        var isRenderingWorld: Boolean = false

        /**
         * Fallback model id, used when a colour has no entry in ROTOM_COLOR_MODELS.
         */
        val ROTOM_MODEL_LOCATION = class_1091(
            class_2960.method_60655("cobblemon_smartphone", "item/rotom"),
            "inventory"
        )

        /**
         * One hand-model id per colour, keyed by the enum value and built from every
         * SmartphoneColor entry when the companion object initialises.
         */
        val SMARTPHONE_HAND_MODELS = SmartphoneColor.entries.associateWith {
            class_1091(it.handModelPath, "inventory")
        }

        /**
         * Per-colour companion model ids, built the same way as SMARTPHONE_HAND_MODELS.
         */
        val ROTOM_COLOR_MODELS = SmartphoneColor.entries.associateWith {
            class_1091(it.rotomModelPath, "inventory")
        }

        /**
         * Per-player animation state, created lazily by computeIfAbsent on the first draw. The
         * first-person pass only reads it. It is a concurrent map, and it is pruned once it holds
         * more than 50 entries.
         */
        private val playerAnimStates = ConcurrentHashMap<UUID, RotomAnimState>()

        /** Adds the companion layer to the player renderers as they are built. */
        @JvmStatic
        fun register() {
            // Only renderers of type class_1007 get the layer; every other living-entity renderer
            // is skipped.
            LivingEntityFeatureRendererRegistrationCallback.EVENT.register { _, renderer, helper, _ ->
                if (renderer is class_1007) helper.register(RotomPlayerRenderLayer(renderer))
            }
        }

        /**
         * Returns true when the screen's class name starts with the mod's gui package and does not
         * contain "Overlay". A null screen yields false. This is how the local player's open state
         * is decided.
         */
        fun isSmartphoneScreen(screen: class_437?): Boolean {
            return screen?.javaClass?.name?.let {
                it.startsWith("com.selvomex.cobblemon_smartphone.client.gui") && !it.contains("Overlay")
            } ?: false
        }

        /**
         * Turns a horizontal direction into a yaw in degrees; the vector's length does not matter.
         * For example, (wx, wz) = (0, 1) gives atan2(1, 0) = 90 - 90 = 0, and (1, 0) gives 0 - 90
         * = -90.
         */
        private fun worldFacingYaw(wx: Double, wz: Double): Float =
            (class_3532.method_15349(wz, wx) * (180.0 / Math.PI)).toFloat() - 90f

        /** Deterministic shuffle of the phases, reshuffled for every block of TOTAL_INTERACTION_PHASES steps. */
        private fun selectPhaseForStep(patternSeed: Int, stepIndex: Int): Int {
            // The seed mixes patternSeed with the block number (stepIndex / 8). Any caller with
            // the same seed and step therefore gets the same order, and steps 0–7 use one
            // permutation while steps 8–15 use the next. Within a block, each phase appears
            // exactly once.
            val ordered = IntArray(TOTAL_INTERACTION_PHASES) { it }
            val rng = Random(patternSeed xor (stepIndex / TOTAL_INTERACTION_PHASES))
            // A Fisher–Yates shuffle from the last index down: each slot i swaps with a random
            // slot from 0 to i.
            for (i in TOTAL_INTERACTION_PHASES - 1 downTo 1) {
                val j = rng.nextInt(i + 1)
                val tmp = ordered[i]
                ordered[i] = ordered[j]
                ordered[j] = tmp
            }
            // The modulo picks this step's place in the block's permutation. coerceAtLeast keeps a
            // negative step from producing a negative index.
            return ordered[stepIndex.coerceAtLeast(0) % TOTAL_INTERACTION_PHASES]
        }

        /**
         * Draws the local player's companion outside the player layer. The pose inputs the layer
         * would normally receive are rebuilt here from the player's fields and the partial tick.
         */
        @JvmStatic
        fun renderFirstPersonForLocalPlayer(
            poseStack: class_4587,
            bufferSource: class_4597,
            camera: class_4184,
            partialTick: Float
        ) {
            // When camera.method_19333() is true, nothing is drawn by this pass.
            if (camera.method_19333()) return
            
            val mc = class_310.method_1551()
            val localPlayer = mc.field_1724 ?: return
            
            // Any of these four player-state checks ends the pass before any state is read.
            if (localPlayer.method_5767() || localPlayer.method_6113() || localPlayer.method_29504() || localPlayer.method_7325()) return
            // An active scanner or photo camera hides the companion in this pass;
            // renderPlayerRotom repeats the same check for first-person calls.
            if (ScannerManager.isInUse() || SocialPhotoClient.isCameraActive()) return
            
            // Holding a Rotom phone in either hand means the companion is not drawn floating.
            // renderPlayerRotom has the matching check, which also resets the timer.
            if (SmartphoneHelper.isRotomPhone(localPlayer.method_6047()) || SmartphoneHelper.isRotomPhone(localPlayer.method_6079())) return
            
            // A plain get, not computeIfAbsent, so this pass never creates state. A null state
            // means only the live session, scan and dialogue flags can start a draw.
            val animState = playerAnimStates[localPlayer.method_5667()]
            val hasActiveSession = RotomClientManager.hasActiveSessionFor(localPlayer.method_5667())
            val isTransitioningSocial = animState != null && animState.socialProgress > 0.001f
            val hasActiveScan = animState != null && animState.scanProgress > 0.001f
            val isScanningNow = RotomScannerClientState.getScanFor(localPlayer.method_5667()) != null
            
            val hasActiveDialogue = RotomDialogueClientState.shouldRotomFlyInFront(localPlayer.method_5667())
            val isTransitioningDialogue = animState != null && animState.dialogueProgress > 0.001f
            val isDismissingDialogue = RotomDialogueClientState.isDismissing(localPlayer.method_5667())
            
            val isTransitioningOpen = animState != null && animState.openProgress > 0.001f
            
            // Draws only when some feature is live or some progress value is still above 0.001.
            // This lets closing, social, scan and dialogue fades finish after their triggers end.
            if (!hasActiveSession && !isTransitioningSocial && !hasActiveScan && !isScanningNow && !hasActiveDialogue && !isTransitioningDialogue && !isDismissingDialogue && !isTransitioningOpen) {
                return
            }

            // Light and limb values are recomputed because no layer supplies them. netHeadYaw is
            // the wrapped head-minus-body yaw; for example, body 170 and head -170 give a raw
            // -340, which wraps to 20.
            val packedLight = mc.method_1561().method_23839(localPlayer, partialTick)
            val limbSwing = localPlayer.field_42108.method_48572(partialTick)
            val limbSwingAmount = localPlayer.field_42108.method_48570(partialTick)
            val ageInTicks = localPlayer.field_6012.toFloat() + partialTick
            val bodyYaw = class_3532.method_17821(partialTick, localPlayer.field_6220, localPlayer.field_6283)
            val headYaw = class_3532.method_17821(partialTick, localPlayer.field_6259, localPlayer.field_6241)
            val netHeadYaw = class_3532.method_15393(headYaw - bodyYaw)
            val headPitch = class_3532.method_16439(partialTick, localPlayer.field_6004, localPlayer.method_36455())

            // No playerModel is passed, so the arm-attached selfie drawing can never run from this
            // pass.
            renderPlayerRotom(
                poseStack, bufferSource, packedLight,
                localPlayer, limbSwing, limbSwingAmount, partialTick,
                ageInTicks, netHeadYaw, headPitch,
                isFirstPersonPass = true
            )
        }

        /**
         * Shared worker for both passes. It updates the player's RotomAnimState with a frame-time
         * step, builds every candidate pose, blends them, and draws the phone plus an optional
         * accessory. The call order matters: progress values are advanced before the transform
         * code reads them.
         */
        fun renderPlayerRotom(
            poseStack: class_4587, bufferSource: class_4597, packedLight: Int,
            player: class_742, limbSwing: Float, limbSwingAmount: Float,
            partialTick: Float, ageInTicks: Float, netHeadYaw: Float, headPitch: Float,
            isFirstPersonPass: Boolean,
            playerModel: class_591<class_742>? = null
        ) {
            // The same early exits as the first-person pass, minus the fourth check.
            if (player.method_5767() || player.method_6113() || player.method_29504()) return
            // The scanner and photo checks apply only to the first-person pass. The layer pass
            // continues and later checks the photo camera for the local player only.
            if (isFirstPersonPass && (ScannerManager.isInUse() || SocialPhotoClient.isCameraActive())) return

            // With no effective smartphone nothing is drawn. A non-SmartphoneItem stack falls back
            // to the RED colour.
            val smartphoneStack = RotomClientManager.getEffectiveSmartphone(player) ?: return
            val color = (smartphoneStack.method_7909() as? SmartphoneItem)?.color ?: SmartphoneColor.RED
            val isRotom = SmartphoneHelper.isRotomPhone(smartphoneStack)

            val mc = class_310.method_1551()
            val isLocalPlayer = player == mc.field_1724
            val isSelfie = RotomClientManager.isPlayerSelfie(player.method_5667())

            // Selfie handling: the local player returns at once. A remote player with a model gets
            // the phone drawn on the arm, followed by a return. A remote player without a model
            // falls through to the floating companion.
            if (isSelfie) {
                if (isLocalPlayer) return
                if (playerModel != null) {
                    // Rotom phones use the per-colour companion model; other phones use the
                    // per-colour hand model, with RED as the last fallback.
                    val phoneModel = if (isRotom) {
                        val modelLoc = ROTOM_COLOR_MODELS[color] ?: ROTOM_MODEL_LOCATION
                        mc.method_1554().method_4742(modelLoc)
                    } else {
                        val modelLoc = SMARTPHONE_HAND_MODELS[color] ?: SMARTPHONE_HAND_MODELS[SmartphoneColor.RED]!!
                        mc.method_1554().method_4742(modelLoc)
                    }

                    // If the lookup equals the model from method_4744, nothing is drawn, but the
                    // return below still ends the call.
                    if (phoneModel != mc.method_1554().method_4744()) {
                        poseStack.method_22903()
                        // Applies model part field_3401's transform, so every offset and rotation
                        // that follows is in that part's local space.
                        playerModel.field_3401.method_22703(poseStack)
                        
                        // The x offset depends on the skin model type: -0.04 when it equals
                        // field_41122, -0.0625 otherwise.
                        val isSlim = player.method_52814().comp_1629() == class_8685.class_7920.field_41122
                        val xOffset = if (isSlim) -0.04 else -0.0625
                        poseStack.method_22904(xOffset, 0.62, 0.0)

                        // The two phone kinds use different fixed X, Y, Z rotations and final
                        // offsets; both use a 1.05 scale.
                        if (isRotom) {
                            poseStack.method_22907(class_7833.field_40714.rotationDegrees(-96.92f))
                            poseStack.method_22907(class_7833.field_40716.rotationDegrees(-16.04f))
                            poseStack.method_22907(class_7833.field_40718.rotationDegrees(12.61f))
                            poseStack.method_22905(1.05f, 1.05f, 1.05f)
                            poseStack.method_22904(-1.0 / 160.0, 0.241875, -0.045625)
                        } else {
                            poseStack.method_22907(class_7833.field_40714.rotationDegrees(83.08f))
                            poseStack.method_22907(class_7833.field_40716.rotationDegrees(16.04f))
                            poseStack.method_22907(class_7833.field_40718.rotationDegrees(167.39f))
                            poseStack.method_22905(1.05f, 1.05f, 1.05f)
                            poseStack.method_22904(8.0 / 80.0, 27.75 / 80.0, -4.25 / 80.0)
                        }

                        mc.method_1480().method_23179(
                            smartphoneStack,
                            class_811.field_4315,
                            false,
                            poseStack,
                            bufferSource,
                            packedLight,
                            class_4608.field_21444,
                            phoneModel
                        )

                        if (isRotom) {
                            // The accessory is drawn inside its own push/pop, so its offset and
                            // 0.22 scale do not leak into the arm transform. "bow" gets its own
                            // offset and a -18° roll; any other accessory id uses the centred
                            // offset.
                            val equippedAcc = SmartphoneHelper.getRotomAccessory(smartphoneStack)
                            if (equippedAcc != null) {
                                val accStack = SmartphoneHelper.createAccessoryStackFromPhone(smartphoneStack)
                                if (accStack != null) {
                                    // The accessory model is resolved from the stack with the
                                    // player's world and the player as context.
                                    val accModel = mc.method_1480().method_4019(accStack, player.method_37908(), player, 0)

                                    poseStack.method_22903()
                                    if (equippedAcc == "bow") {
                                        poseStack.method_22904(0.096, 0.16, 0.065)
                                        poseStack.method_22905(0.22f, 0.22f, 0.22f)
                                        poseStack.method_22907(class_7833.field_40718.rotationDegrees(-18.0f))
                                    } else {
                                        poseStack.method_22904(0.0, -0.08, 0.065)
                                        poseStack.method_22905(0.22f, 0.22f, 0.22f)
                                    }

                                    mc.method_1480().method_23179(
                                        accStack,
                                        class_811.field_4315,
                                        false,
                                        poseStack,
                                        bufferSource,
                                        packedLight,
                                        class_4608.field_21444,
                                        accModel
                                    )
                                    poseStack.method_22909()
                                }
                            }
                        }
                        // Pops the arm transform pushed before the phone was drawn.
                        poseStack.method_22909()
                    }
                    return
                }
            }

            // From here on only Rotom phones are drawn. Other phones appear only in the selfie arm
            // path above.
            if (!isRotom) return

            val rotomLoc = ROTOM_COLOR_MODELS[color] ?: ROTOM_MODEL_LOCATION
            val model = mc.method_1554().method_4742(rotomLoc)

            // Skips drawing when the model lookup returns the same model as method_4744.
            if (model == mc.method_1554().method_4744()) return

            // The local player's photo camera hides the companion in the layer pass too.
            if (isLocalPlayer && SocialPhotoClient.isCameraActive()) return

            // The local player derives open and horizontal state from its own screen, scanner and
            // camera. Remote players use the flags RotomClientManager holds for their UUID.
            val isScreenOpen = if (isLocalPlayer) {
                isSmartphoneScreen(mc.field_1755)
            } else {
                RotomClientManager.isPlayerOpen(player.method_5667())
            }
            val isHorizontalMode = if (isLocalPlayer) {
                ScannerManager.isInUse() || SocialPhotoClient.isCameraActive()
            } else {
                RotomClientManager.isPlayerHorizontal(player.method_5667())
            }
            
            // Each frame the local companion is drawn, its combined open, horizontal, selfie and
            // camera flags are reported to RotomClientManager.
            if (isLocalPlayer) {
                RotomClientManager.updateLocalState(
                    isScreenOpen || isHorizontalMode,
                    isHorizontalMode,
                    isSelfie,
                    SocialPhotoClient.isCameraActive()
                )
            }

            // While a Rotom phone is held, lastRenderTime is set to 0 so the first frame after
            // release uses the 0.016 s default step rather than the whole gap. A zero time also
            // makes the entry stale for the pruning sweep.
            val isHoldingRotomHand = SmartphoneHelper.isRotomPhone(player.method_6047()) || SmartphoneHelper.isRotomPhone(player.method_6079())
            if (isHoldingRotomHand) {
                playerAnimStates[player.method_5667()]?.lastRenderTime = 0L
                return
            }

            // dt is the real time since this player's last draw, clamped to 0.001–0.1 s. For
            // example, a 250 ms gap becomes 0.25, which is clamped to 0.1, so long pauses cannot
            // jump animations forward.
            val animState = playerAnimStates.computeIfAbsent(player.method_5667()) { RotomAnimState() }
            val renderNowMs = System.currentTimeMillis()
            val dt = if (animState.lastRenderTime == 0L) 0.016f
                     else ((renderNowMs - animState.lastRenderTime) / 1000f).coerceIn(0.001f, 0.1f)
            animState.lastRenderTime = renderNowMs

            // Linear step toward 0 or 1. At 60 fps, dt 0.016 × 2.4 moves about 0.038 per frame,
            // and the coerce stops it exactly at the target.
            val targetProgress = if (isScreenOpen || isHorizontalMode) 1.0f else 0.0f
            val animSpeed = TRANSITION_SPEED 
            if (animState.openProgress < targetProgress) {
                animState.openProgress = (animState.openProgress + dt * animSpeed).coerceAtMost(targetProgress)
            } else if (animState.openProgress > targetProgress) {
                animState.openProgress = (animState.openProgress - dt * animSpeed).coerceAtLeast(targetProgress)
            }

            val targetHorizontalProgress = if (isHorizontalMode) 1.0f else 0.0f
            // Horizontal mode moves at 3.6 per second, so a full change takes about 0.28 s.
            val hAnimSpeed = 3.6f 
            if (animState.horizontalProgress < targetHorizontalProgress) {
                animState.horizontalProgress = (animState.horizontalProgress + dt * hAnimSpeed).coerceAtMost(targetHorizontalProgress)
            } else if (animState.horizontalProgress > targetHorizontalProgress) {
                animState.horizontalProgress = (animState.horizontalProgress - dt * hAnimSpeed).coerceAtLeast(targetHorizontalProgress)
            }

            // Once more than 50 players are tracked, entries not drawn in the last 60 s are
            // removed, including those whose time was reset to 0.
            if (playerAnimStates.size > 50) {
                playerAnimStates.entries.removeIf { renderNowMs - it.value.lastRenderTime > 60_000L }
            }

            val p = animState.openProgress
            // Quintic smootherstep, with zero slope and curvature at both ends. For example, p =
            // 0.5 gives 0.125 × 4 = 0.5, and p = 0.25 gives about 0.104.
            val t = p * p * p * (p * (p * 6f - 15f) + 10f)

            val hP = animState.horizontalProgress
            // Cubic smoothstep of horizontalProgress; for example, 0.25 gives 0.0625 × 2.5 =
            // 0.156.
            val hT = hP * hP * (3.0f - 2.0f * hP)

            val clientLevel = player.method_37908()
            // Looks 8 blocks out in every direction from the player's box. Only other players that
            // pass method_5805, fail method_5767 and have an effective Rotom phone count as
            // neighbours.
            val detectionBox = player.method_5829().method_1014(8.0)
            val nearbyPlayers = clientLevel.method_8390(class_1657::class.java, detectionBox) { other ->
                other != player &&
                    other.method_5805() &&
                    !other.method_5767() &&
                    RotomClientManager.getEffectiveRotomPhone(other) != null
            }
            // The nearest neighbour is chosen by squared distance, and its presence decides the
            // gaze mode below.
            val nearestPlayer = nearbyPlayers.minByOrNull { it.method_5858(player) }

            val bodyYaw = class_3532.method_17821(partialTick, player.field_6220, player.field_6283)

            val targetGazeYaw: Float
            val targetGazePitch: Float
            // Gaze toward the neighbour: the yaw to it, taken relative to the body, is added to
            // the front yaw. For example, a neighbour due +X with body yaw 0 gives world yaw -90,
            // so the target is 15 - 90 = -75. Pitch compares the neighbour's height with player Y
            // + 1.2, clamped to ±35°.
            if (nearestPlayer != null) {
                val dx = nearestPlayer.method_23317() - player.method_23317()
                val dy = nearestPlayer.method_23320() - (player.method_23318() + 1.2)
                val dz = nearestPlayer.method_23321() - player.method_23321()
                val distXZ = sqrt(dx * dx + dz * dz).coerceAtLeast(0.1)
                val worldYawToNearest = (class_3532.method_15349(dz, dx) * (180.0 / Math.PI)).toFloat() - 90f
                // Wrapping keeps the relative yaw in a single turn, so a neighbour slightly to one
                // side never yields a near-full-circle offset.
                val relYawToNearest = class_3532.method_15393(worldYawToNearest - bodyYaw)
                targetGazeYaw = YAW_FACING_FRONT + relYawToNearest
                targetGazePitch = -(atan2(dy, distXZ) * (180.0 / Math.PI)).toFloat().coerceIn(-35f, 35f)
            } else if (isLocalPlayer) {
                val cameraType = mc.field_1690.method_31044()
                when (cameraType) {
                    class_5498.field_26665 -> {
                        targetGazeYaw = YAW_FACING_BACK - (netHeadYaw * 0.25f)
                        targetGazePitch = headPitch * 0.2f
                    }
                    class_5498.field_26666 -> {
                        targetGazeYaw = YAW_FACING_FRONT + (netHeadYaw * 0.25f)
                        targetGazePitch = -headPitch * 0.2f
                    }
                    class_5498.field_26664 -> {
                        targetGazeYaw = YAW_FACING_BACK - (netHeadYaw * 0.2f)
                        targetGazePitch = headPitch * 0.15f
                    }
                }
            } else {
                // Remote players without a neighbour face front and follow a quarter of the head
                // yaw and a fifth of the head pitch, with pitch inverted.
                targetGazeYaw = YAW_FACING_FRONT + (netHeadYaw * 0.25f)
                targetGazePitch = -headPitch * 0.2f
            }

            // The first frame snaps to the target. After that the yaw follows along the wrapped
            // shortest path at a rate of 5 per second. For example, current 170 and target -170
            // give a difference of 20, not -340.
            if (!animState.initialized) {
                animState.currentYaw = targetGazeYaw
                animState.currentPitch = targetGazePitch
                animState.initialized = true
            } else {
                val yawDiff = class_3532.method_15393(targetGazeYaw - animState.currentYaw)
                val follow = (dt * 5.0f).coerceIn(0f, 1f)
                animState.currentYaw += yawDiff * follow
                animState.currentPitch += (targetGazePitch - animState.currentPitch) * follow
            }

            // Walking pushes the companion back and tilts it. A limbSwingAmount of 1 gives lag
            // 0.70 and tilt 20°, capped at 0.85 and 24°.
            val targetLagZ = (limbSwingAmount * 0.70f).coerceAtMost(0.85f)
            val targetTiltPitch = (limbSwingAmount * 20.0f).coerceAtMost(24.0f)

            // The bank roll comes from the body yaw change since the last tick. A 2° turn gives
            // -7° of roll, and the ±24° cap is reached near 6.9°.
            val bodyYawDelta = class_3532.method_15393(player.field_6283 - player.field_6220)
            val targetBankRoll = (-bodyYawDelta * 3.5f).coerceIn(-24.0f, 24.0f)

            // Each motion value eases toward its target at its own rate per second, with the
            // factor clamped to 1 so a long dt cannot overshoot.
            animState.currentLagZ += (targetLagZ - animState.currentLagZ) * (dt * 3.2f).coerceIn(0f, 1f)
            animState.currentTiltPitch += (targetTiltPitch - animState.currentTiltPitch) * (dt * 4.0f).coerceIn(0f, 1f)
            animState.currentBankRoll += (targetBankRoll - animState.currentBankRoll) * (dt * 4.5f).coerceIn(0f, 1f)

            // Walking lag, tilt and bank all fade out as the open blend t rises, so the pose in
            // front of the face stays steady.
            val effectiveLagZ = animState.currentLagZ * (1f - t)
            val effectiveTiltPitch = animState.currentTiltPitch * (1f - t)
            val effectiveBankRoll = animState.currentBankRoll * (1f - t)

            val time = ageInTicks
            // Hover runs faster as the phone opens. The two sine terms give up to 0.105 of
            // vertical drift.
            val hoverSpeed = class_3532.method_16439(t, 0.075f, 0.16f)
            val hoverYOffset = class_3532.method_15374(time * hoverSpeed) * 0.07f + class_3532.method_15374(time * 0.038f) * 0.035f
            
            // Horizontal and depth drift, like the idle sway below, vanish entirely when fully
            // open (t = 1).
            val hoverXOffset = (
                (class_3532.method_15362(time * 0.048f) * 0.05f + class_3532.method_15374(time * 0.022f) * 0.02f) * (1f - t)
            )
            val hoverZOffset = (
                class_3532.method_15374(time * 0.055f) * 0.055f * (1f - t)
            )

            val idleSwayYaw = class_3532.method_15362(time * 0.042f) * 5.0f * (1f - t)
            val idleSwayPitch = class_3532.method_15374(time * 0.058f) * 4.5f * (1f - t)
            val idleSwayRoll = class_3532.method_15374(time * 0.048f) * 6.50f * (1f - t)

            // Crouch progress eases at 2.6 per second while going down and 3.0 per second while
            // rising, and picks the shoulder height below.
            val targetCrouchProgress = if (player.method_18276()) 1.0f else 0.0f
            val crouchAnimSpeed = if (player.method_18276()) 2.6f else 3.0f
            animState.crouchProgress += (targetCrouchProgress - animState.crouchProgress) * (dt * crouchAnimSpeed).coerceIn(0f, 1f)
            
            val dynamicYShoulder = class_3532.method_16439(animState.crouchProgress, Y_SHOULDER_STANDING, Y_SHOULDER_CROUCHING)

            // lastPlayerY starts as NaN. The first frame only records the interpolated feet height
            // and clears the jump spring.
            val interpY = class_3532.method_16436(partialTick.toDouble(), player.field_6036, player.method_23318())
            if (animState.lastPlayerY.isNaN()) {
                animState.lastPlayerY = interpY
                animState.jumpLagY = 0.0f
                animState.jumpVelocityY = 0.0f
            } else {
                val dy = (interpY - animState.lastPlayerY).toFloat()
                animState.lastPlayerY = interpY
                
                // A vertical move under 2.5 blocks in one frame adds 65% of it to the lag, clamped
                // to ±0.65. Anything larger is treated as a jump in position and resets the
                // spring.
                if (kotlin.math.abs(dy) < 2.5f) {
                    val yAdd = dy * 0.65f
                    animState.jumpLagY = (animState.jumpLagY + yAdd).coerceIn(-0.65f, 0.65f)
                } else {
                    animState.jumpLagY = 0.0f
                    animState.jumpVelocityY = 0.0f
                }
            }

            // Damped spring pulling the jump lag back to rest.
            val k = 28.0f
            val c = 7.50f
            // The spring has a stiffness of 28 and damping of 7.5, a damping ratio of about 0.71
            // (critical damping would be 2√28 ≈ 10.6), so it settles with a small overshoot.
            // Velocity is updated before position, and that updated velocity moves the lag.
            val forceY = -animState.jumpLagY * k - animState.jumpVelocityY * c
            animState.jumpVelocityY = (animState.jumpVelocityY + forceY * dt).coerceIn(-8.0f, 8.0f)
            animState.jumpLagY = (animState.jumpLagY + animState.jumpVelocityY * dt).coerceIn(-0.75f, 0.75f)

            val jumpActiveFactor = 1f - t
            val jumpVisualOffsetY = animState.jumpLagY * jumpActiveFactor
            // The lag also tilts pitch by 12° per unit, clamped to ±15°; for example, 0.5 lag
            // gives 6°. Like the offset, it fades as the phone opens.
            val jumpPitchTilt = (animState.jumpLagY * 12.0f).coerceIn(-15.0f, 15.0f) * jumpActiveFactor

            // The running bob grows with limbSwingAmount and is gone when fully open.
            val bobAmp = 0.035f * limbSwingAmount * (1f - t)
            val runningBobYOffset = class_3532.method_15374(time * 0.35f) * bobAmp

            // The idle shoulder point combines the fixed offsets with hover, bob, jump lag and
            // walking lag.
            val xShoulder = X_SHOULDER + hoverXOffset
            val yShoulder = dynamicYShoulder + hoverYOffset + runningBobYOffset + jumpVisualOffsetY
            val zShoulder = Z_SHOULDER + effectiveLagZ + hoverZOffset

            val worldYawBase = animState.currentYaw + idleSwayYaw
            val worldPitchBase = animState.currentPitch + idleSwayPitch
            val worldRollBase = idleSwayRoll

            val dialogueActive = RotomDialogueClientState.hasActiveDialogue(player.method_5667())
            // Any open or horizontal blend still in progress counts as shoulder-sitting open, and
            // this blocks the social dance.
            val isShoulderSittingOpen = (t > 0.001f || hT > 0.001f || isScreenOpen || isHorizontalMode)

            // A shared anchor is requested only while closed and out of dialogue; otherwise there
            // is none this frame.
            val sharedSocialAnchor = if (!isShoulderSittingOpen && !dialogueActive) {
                RotomClientManager.getActiveSharedAnchor(
                    player, nearbyPlayers, partialTick, renderNowMs, isShoulderSittingOpen
                )
            } else {
                null
            }

            // lastAnchor is kept after the anchor stops being returned, so the dance keeps moving
            // while socialProgress fades out. Opening the phone or starting dialogue clears both
            // at once.
            if (sharedSocialAnchor != null) {
                animState.lastAnchor = sharedSocialAnchor
            } else if (isShoulderSittingOpen || dialogueActive) {
                animState.socialProgress = 0f
                animState.lastAnchor = null
            }

            val socialTarget = if (sharedSocialAnchor != null) 1.0f else 0.0f
            val socialAnimSpeed = 2.2f
            // Exponential approach to 0 or 1 at 2.2 per second.
            animState.socialProgress += (socialTarget - animState.socialProgress) * (dt * socialAnimSpeed).coerceIn(0f, 1f)

            // Once faded below 0.001 with no anchor, the progress snaps to 0 and the stale anchor
            // is dropped.
            if (animState.socialProgress <= 0.001f && sharedSocialAnchor == null) {
                animState.socialProgress = 0f
                animState.lastAnchor = null
            }
            
            val socialT = animState.socialProgress * animState.socialProgress * (3.0f - 2.0f * animState.socialProgress)

            val activeScan = RotomScannerClientState.getScanFor(player.method_5667())
            // The scan target is looked up only while the open blend is below 0.1, so opening the
            // phone sends the companion back.
            val targetEntity = if (activeScan != null && t < 0.1f) {
                player.method_37908().method_8469(activeScan.targetEntityId)
            } else {
                null
            }

            // Flight counts as scanning only while the target entity passes method_5805 and the
            // scan phase is neither 2 nor -1.
            val isScanningTarget = targetEntity != null && targetEntity.method_5805() && activeScan?.phase != 2 && activeScan?.phase != -1
            val scanTargetValue = if (isScanningTarget) 1.0f else 0.0f
            // Approach and return times come from the config in ticks, with at least 4 ticks (0.2
            // s). For example, 10 ticks means 0.5 s, so progress moves dt / 0.5 per frame.
            val scanApproachSecs = RotomScannerClientState.clientConfig.approachTicks.coerceAtLeast(4) / 20.0f
            val scanReturnSecs = RotomScannerClientState.clientConfig.returnTicks.coerceAtLeast(4) / 20.0f
            
            if (animState.scanProgress < scanTargetValue) {
                animState.scanProgress = (animState.scanProgress + dt / scanApproachSecs).coerceAtMost(scanTargetValue)
            } else if (animState.scanProgress > scanTargetValue) {
                animState.scanProgress = (animState.scanProgress - dt / scanReturnSecs).coerceAtLeast(scanTargetValue)
            }
            // Snaps tiny leftovers to 0 once scanning has stopped.
            if (animState.scanProgress <= 0.001f && !isScanningTarget) {
                animState.scanProgress = 0f
            }
            val scanT = animState.scanProgress * animState.scanProgress * (3.0f - 2.0f * animState.scanProgress)

            val hasDialogue = RotomDialogueClientState.shouldRotomFlyInFront(player.method_5667())
            val dismissProgress = RotomDialogueClientState.getDismissProgress(player.method_5667())
            val isDismissing = RotomDialogueClientState.isDismissing(player.method_5667())
            
            // Dialogue flight targets 1 only when dialogue is requested, not dismissing, the phone
            // is nearly closed and the scan blend is below 0.35. It rises at 2 per second (0.5 s)
            // and falls at 2.6 per second.
            val targetDialogueProgress = if (hasDialogue && !isDismissing && t < 0.1f && scanT < 0.35f) 1.0f else 0.0f
            val dialogueAnimSpeed = if (targetDialogueProgress > 0.5f) 2.0f else 2.6f
            if (animState.dialogueProgress < targetDialogueProgress) {
                animState.dialogueProgress = (animState.dialogueProgress + dt * dialogueAnimSpeed).coerceAtMost(targetDialogueProgress)
            } else if (animState.dialogueProgress > targetDialogueProgress) {
                animState.dialogueProgress = (animState.dialogueProgress - dt * dialogueAnimSpeed).coerceAtLeast(targetDialogueProgress)
            }
            // Snaps to 0 after the fade when neither dialogue nor dismissal remains.
            if (animState.dialogueProgress <= 0.001f && !hasDialogue && !isDismissing) {
                animState.dialogueProgress = 0f
            }
            val dialogueT = animState.dialogueProgress * animState.dialogueProgress * (3.0f - 2.0f * animState.dialogueProgress)

            // The talking wobbles all scale with dialogueT and are exactly 0 when there is no
            // dialogue.
            val talkingBobY = if (dialogueT > 0.001f) class_3532.method_15374(time * 0.4f) * 0.015f * dialogueT else 0f
            val talkingSwayYaw = if (dialogueT > 0.001f) class_3532.method_15362(time * 0.25f) * 0.012f * dialogueT else 0f
            val talkingPitch = if (dialogueT > 0.001f) class_3532.method_15374(time * 0.4f) * 6.0f * dialogueT else 0f
            val talkingRoll = if (dialogueT > 0.001f) class_3532.method_15374(time * 0.25f) * 5.0f * dialogueT else 0f

            // Dismissal eases in by smoothstep. At full dismissal it adds -26° pitch and -38° roll
            // in the first-person path and moves the yaw by 35°.
            val dEase = dismissProgress * dismissProgress * (3.0f - 2.0f * dismissProgress)
            val dismissPitch = -dEase * 26.0f
            val dismissRoll = -dEase * 38.0f
            val dismissYawShift = dEase * 35.0f

            val tx: Double; val ty: Double; val tz: Double
            val targetYaw: Float; val targetPitch: Float; val targetRoll: Float

            // Scan pose: the companion hovers on the target's side facing the player, floatDist
            // out, with a small sideways sway. For example, a target 1 wide gives 1.35, while 0.1
            // wide gives 0.72, which is clamped up to 0.75.
            if (targetEntity != null && targetEntity.method_5805()) {
                val tX = class_3532.method_16436(partialTick.toDouble(), targetEntity.field_6038, targetEntity.method_23317())
                val tY = class_3532.method_16436(partialTick.toDouble(), targetEntity.field_5971, targetEntity.method_23318())
                val tZ = class_3532.method_16436(partialTick.toDouble(), targetEntity.field_5989, targetEntity.method_23321())

                val pX = class_3532.method_16436(partialTick.toDouble(), player.field_6038, player.method_23317())
                val pZ = class_3532.method_16436(partialTick.toDouble(), player.field_5989, player.method_23321())

                val dX = pX - tX
                val dZ = pZ - tZ
                // The 0.05 floor avoids dividing by zero when the player stands on top of the
                // target.
                val distXZ = sqrt(dX * dX + dZ * dZ).coerceAtLeast(0.05)
                val nX = dX / distXZ
                val nZ = dZ / distXZ
                val perpX = -nZ
                val perpZ = nX

                val floatDist = (targetEntity.method_17681() * 0.7 + 0.65).coerceIn(0.75, 2.0)
                val hoverSway = sin(time * 0.16) * 0.08
                val wingSway = cos(time * 0.10) * 0.12
                
                tx = tX + nX * floatDist + perpX * wingSway
                // Hover height is 65% of the target's height (at least 0.4) plus 0.15 and a bob.
                // For example, a 2-high target gives 1.3 + 0.15.
                ty = tY + (targetEntity.method_17682() * 0.65).coerceAtLeast(0.4) + 0.15 + hoverSway
                tz = tZ + nZ * floatDist + perpZ * wingSway

                // Aims from the hover point to the target's mid-height. Yaw uses the same atan2 −
                // 90 convention as worldFacingYaw, and pitch uses floatDist as the horizontal run,
                // clamped to ±40°.
                val pokeTx = tX - tx
                val pokeTy = tY + targetEntity.method_17682() * 0.50 - ty
                val pokeTz = tZ - tz

                targetYaw = (class_3532.method_15349(pokeTz, pokeTx) * (180.0 / Math.PI)).toFloat() - 90f
                targetPitch = -(atan2(pokeTy, floatDist) * (180.0 / Math.PI)).toFloat().coerceIn(-40f, 40f)
                targetRoll = (sin(time * 0.22) * 12.0).toFloat()

                // The last scan pose is cached, so the return flight blends away from where the
                // companion actually was after the target disappears. Before any scan these are
                // zeros, but scanT is 0 then, so they add nothing.
                animState.scanTargetX = tx
                animState.scanTargetY = ty
                animState.scanTargetZ = tz
                animState.scanWorldYaw = targetYaw
                animState.scanWorldPitch = targetPitch
                animState.scanWorldRoll = targetRoll
            } else {
                tx = animState.scanTargetX
                ty = animState.scanTargetY
                tz = animState.scanTargetZ
                targetYaw = animState.scanWorldYaw
                targetPitch = animState.scanWorldPitch
                targetRoll = animState.scanWorldRoll
            }

            // Dance defaults. The zero world position is never used, because the later blend
            // checks for an anchor before reading it.
            val anchor = animState.lastAnchor
            var targetWorldX = 0.0
            var targetWorldY = 0.0
            var targetWorldZ = 0.0
            var phaseWorldYaw = bodyYaw
            var phaseWorldPitch = 0f
            var phaseWorldRoll = 0f

            if (anchor != null) {
                // Participants sit on a ring at equal angles, with at least two slots. A player
                // missing from the list takes slot 0, and sign alternates by slot so neighbours
                // mirror each other's moves.
                val total = anchor.participants.size.coerceAtLeast(2)
                val myIndex = anchor.participants.indexOf(player.method_5667()).let { if (it < 0) 0 else it }

                val baseAngle = 2.0 * Math.PI * myIndex / total
                val sign = if (myIndex % 2 == 0) 1.0 else -1.0
                
                // The ring radius grows with group size: 2 players give 0.42, 3 give 0.50, 4 give
                // 0.58, and from 7 players on it reaches the 0.85 cap.
                val baseRadius = if (total <= 2) 0.42 else (0.42 + (0.08 * (total - 2))).coerceAtMost(0.85)

                val cosA = cos(baseAngle)
                val sinA = sin(baseAngle)

                // Slot offset in the anchor's frame: angle 0 lies along perp, and 90° lies along
                // dir.
                val baseOffX = (anchor.perpX * cosA + anchor.dirX * sinA) * baseRadius
                val baseOffZ = (anchor.perpZ * cosA + anchor.dirZ * sinA) * baseRadius

                // Yaw from the slot back toward the anchor centre; it is the neutral facing of
                // every phase.
                val faceCenterYaw = worldFacingYaw(-baseOffX, -baseOffZ)

                // The phase changes every PHASE_DURATION_SEC seconds of game time since the session started.
                val localNow = (player.method_37908().method_8510() - anchor.startGameTime).coerceAtLeast(0L)
                // Game ticks since the session start, plus partialTick, divided by 20 give
                // seconds. For example, 210 ticks + 0.5 gives 10.525 s, which is step 2 with
                // phaseT 2.525.
                val runSeconds = (localNow + partialTick) / 20.0

                val stepIndex = (runSeconds / PHASE_DURATION_SEC).toInt()
                val phaseT = (runSeconds % PHASE_DURATION_SEC).toFloat()
                val phase = selectPhaseForStep(anchor.patternSeed, stepIndex)

                // env eases in over the first 0.45 s and out over the last 0.45 s of each 4 s
                // phase, and is 1 in between. Phases that scale by env therefore start and end at
                // the neutral slot pose.
                val transitionT = 0.45f
                val env = when {
                    phaseT < transitionT -> {
                        val u = (phaseT / transitionT).coerceIn(0f, 1f); u * u * (3f - 2f * u)
                    }
                    phaseT > (PHASE_DURATION_SEC - transitionT).toFloat() -> {
                        val u = ((PHASE_DURATION_SEC.toFloat() - phaseT) / transitionT).coerceIn(0f, 1f); u * u * (3f - 2f * u)
                    }
                    else -> 1.0f
                }
                
                val baseDx = baseOffX
                val baseDz = baseOffZ
                var offX = baseDx
                var offY = 0.0
                var offZ = baseDz
                var yawW = faceCenterYaw
                var pitch = 0f
                var roll = 0f

                // Each branch overwrites the offsets, yaw, pitch and roll. Anything a branch
                // leaves alone keeps the neutral slot values set just above.
                when (phase) {
                    0 -> {
                        // ORBIT: advancing circular orbit.
                        val angle = baseAngle + 2.0 * Math.PI * (phaseT / PHASE_DURATION_SEC)
                        // One full loop per phase. The tangent (derivative of the circle) gives
                        // the travel heading, and env blends the yaw from centre-facing to that
                        // heading.
                        val c = cos(angle); val s = sin(angle)
                        offX = (anchor.perpX * c + anchor.dirX * s) * baseRadius
                        offZ = (anchor.perpZ * c + anchor.dirZ * s) * baseRadius
                        offY = sin(angle * 2.0) * 0.06 * env
                        val tx = -anchor.perpX * s + anchor.dirX * c
                        val tz = -anchor.perpZ * s + anchor.dirZ * c
                        yawW = faceCenterYaw + class_3532.method_15393(worldFacingYaw(tx, tz) - faceCenterYaw) * env
                        roll = -20.0f * env
                        pitch = (cos(angle * 2.0) * 6.0).toFloat() * env
                    }
                    1 -> {
                        // FLIP: crouch, hop with a full pitch flip, then land.
                        val rel = phaseT % 2.0f
                        offX = baseDx; offZ = baseDz; yawW = faceCenterYaw
                        if (rel < 0.3f) {
                            val pw = rel / 0.3f
                            offY = -class_3532.method_15374(pw * 3.1415927f) * 0.05
                            pitch = -class_3532.method_15374(pw * 3.1415927f) * 14.0f
                        } else if (rel < 1.65f) {
                            val pw = (rel - 0.3f) / 1.35f
                            val ease = pw * pw * (3f - 2f * pw)
                            offY = class_3532.method_15374(pw * 3.1415927f) * 0.38
                            pitch = ease * 360.0f
                            roll = class_3532.method_15374(pw * 3.1415927f * 2f) * 14.0f * sign.toFloat()
                        } else {
                            val pw = (rel - 1.65f) / 0.35f
                            offY = -class_3532.method_15374(pw * 3.1415927f) * 0.03
                        }
                    }
                    2 -> {
                        // FIGURE-EIGHT: slow elegant Lissajous, fully eased in/out of neutral.
                        val angle = baseAngle + 2.0 * Math.PI * (phaseT / PHASE_DURATION_SEC)
                        // A Lissajous path: x makes one cycle and z two per phase, so one
                        // figure-eight is traced per 4 s. Its position is lerped from the slot by
                        // env.
                        val x = cos(angle) * (baseRadius * 1.2)
                        val z = sin(2.0 * angle) * (baseRadius * 0.85)
                        
                        val px = anchor.perpX * x + anchor.dirX * z
                        val pz = anchor.perpZ * x + anchor.dirZ * z
                        
                        offX = class_3532.method_16436(env.toDouble(), baseDx, px)
                        offZ = class_3532.method_16436(env.toDouble(), baseDz, pz)
                        offY = cos(2.0 * angle) * 0.09 * sign * env

                        // Derivative of the path, turned into world axes, used as the travel
                        // heading.
                        val vx = -sin(angle) * (baseRadius * 1.2)
                        val vz = 2.0 * cos(2.0 * angle) * (baseRadius * 0.85)
                        val vwx = anchor.perpX * vx + anchor.dirX * vz
                        val vwz = anchor.perpZ * vx + anchor.dirZ * vz
                        
                        yawW = faceCenterYaw + class_3532.method_15393(worldFacingYaw(vwx, vwz) - faceCenterYaw) * env
                        roll = (sin(2.0 * angle) * 24.0).toFloat() * env
                        pitch = (-sin(2.0 * angle) * 10.0 * sign).toFloat() * env
                    }
                    3 -> {
                        // HELIX CLIMB: spiral up around the face.
                        val angle = baseAngle + 4.0 * Math.PI * (phaseT / PHASE_DURATION_SEC)
                        val climbPhase = sin(Math.PI * (phaseT / PHASE_DURATION_SEC))
                        val radiusNow = baseRadius * (1.0 - 0.30 * climbPhase)
                        val c = cos(angle); val s = sin(angle)
                        offX = (anchor.perpX * c + anchor.dirX * s) * radiusNow
                        offZ = (anchor.perpZ * c + anchor.dirZ * s) * radiusNow
                        offY = climbPhase * 0.38 * env // rises as it orbits
                        val tx = -anchor.perpX * s + anchor.dirX * c
                        val tz = -anchor.perpZ * s + anchor.dirZ * c
                        yawW = faceCenterYaw + class_3532.method_15393(worldFacingYaw(tx, tz) - faceCenterYaw) * env
                        pitch = (-cos(Math.PI * (phaseT / PHASE_DURATION_SEC)) * 18.0).toFloat() * env
                        roll = -22.0f * env
                    }
                    4 -> {
                        // SIDE BOUNCE: hopping and swaying beside the face with a bank.
                        val bounceCycle = phaseT * 3.1415927f * 2f
                        val hop = abs(class_3532.method_15374(bounceCycle))
                        offY = (hop * hop * 0.24f * env).toDouble()
                        // Oscillate laterally along the face axis.
                        val latX = -sinA; val latZ = cosA
                        val wx = anchor.perpX * latX + anchor.dirX * latZ
                        val wz = anchor.perpZ * latX + anchor.dirZ * latZ
                        val sway = sin(Math.PI * phaseT * 2.0) * 0.15 * sign * env
                        offX = baseDx + wx * sway
                        offZ = baseDz + wz * sway
                        yawW = faceCenterYaw
                        roll = class_3532.method_15374(bounceCycle) * 20.0f * sign.toFloat() * env
                        pitch = -hop * 16.0f * env
                    }
                    5 -> {
                        // CROSS CIRCLE: approach the center, then spin 360.
                        if (phaseT < 2f) {
                            val a = sin(Math.PI * (phaseT / 2f))
                            val radiusNow = baseRadius * (1.0 - 0.72 * a)
                            val c = cos(baseAngle); val s = sin(baseAngle)
                            offX = (anchor.perpX * c + anchor.dirX * s) * radiusNow
                            offZ = (anchor.perpZ * c + anchor.dirZ * s) * radiusNow
                            offY = a * 0.08
                            yawW = faceCenterYaw
                            roll = (a * 22.0 * sign).toFloat()
                            pitch = (-a * 10.0).toFloat()
                        } else {
                            val pw = ((phaseT - 2f) / 1.65f).coerceIn(0f, 1f)
                            val ease = pw * pw * (3f - 2f * pw)
                            val cross = 0.18
                            offX = baseDx; offZ = baseDz
                            offY = sin(Math.PI * pw) * cross
                            yawW = faceCenterYaw + 360f * ease * sign.toFloat()
                            roll = (sin(Math.PI * pw * 2.0) * 12.0 * sign).toFloat()
                        }
                    }
                    6 -> {
                        // CHARGE: push forward and back with an eased barrel roll.
                        val angle = 2.0 * Math.PI * (phaseT / PHASE_DURATION_SEC)
                        val charge = sin(angle) * 0.14 * sign * env
                        offX = baseDx + anchor.dirX * charge
                        offZ = baseDz + anchor.dirZ * charge
                        offY = (1.0 - cos(angle)) * 0.12 * env
                        yawW = faceCenterYaw
                        val rel = phaseT % 2.0f
                        // The roll runs from 0.25s to 1.65s of each 2s cycle.
                        if (rel in 0.25f..1.65f) {
                            val pw = (rel - 0.25f) / 1.40f
                            val ease = pw * pw * (3f - 2f * pw)
                            val spin = ease * 360.0f * sign.toFloat()
                            roll = spin
                        }
                    }
                    else -> {
                        // ACROBATIC BARREL: smooth wavy flight.
                        val wave = sin(Math.PI * phaseT * 1.5) * 0.22
                        // The slot distance pulses between 78% and 122% while drifting along dir.
                        // Yaw swings up to ±28° around the centre-facing yaw.
                        val amp = 1.0 + wave * env
                        val drift = cos(Math.PI * phaseT * 3.0) * 0.10 * sign * env
                        offX = baseDx * amp + anchor.dirX * drift
                        offZ = baseDz * amp + anchor.dirZ * drift
                        offY = kotlin.math.abs(sin(Math.PI * phaseT * 3.0)) * 0.14 * env
                        yawW = faceCenterYaw + (cos(Math.PI * phaseT * 1.5) * 28.0 * sign * env).toFloat()
                        roll = (-cos(Math.PI * phaseT * 1.5) * 20.0 * env).toFloat()
                        pitch = (-sin(Math.PI * phaseT * 3.0) * 10.0 * env).toFloat()
                    }
                }

                // The dance target in world space is the anchor position plus this phase's offset.
                targetWorldX = anchor.anchorX + offX
                targetWorldY = anchor.anchorY + offY
                targetWorldZ = anchor.anchorZ + offZ
                phaseWorldYaw = yawW
                phaseWorldPitch = pitch
                phaseWorldRoll = roll
            }

            // Pushed for the whole companion draw and popped after the accessory.
            poseStack.method_22903()

            // The camera-space path runs in the first-person pass, or when isRenderingWorld is set
            // and the pose matrix's m00 magnitude is below 3. Otherwise the model is placed
            // relative to the player model.
            val transform = isFirstPersonPass || (isRenderingWorld && kotlin.math.abs(poseStack.method_23760().method_23761().m00()) < 3.0f)

            if (transform) {
                // Every position in this branch is taken relative to the camera position, because
                // the pose matrix is reset to identity before the translate.
                val cameraPos = mc.field_1773.method_19418().method_19326()

                val shoulderWorldPos = Vector3f()
                var shoulderWorldYaw = 0f
                var modelScale = 0f

                val renderX = class_3532.method_16436(partialTick.toDouble(), player.field_6038, player.method_23317())
                // The interpolated player position, raised by the height method_18381 gives for
                // the current pose.
                val renderY = class_3532.method_16436(partialTick.toDouble(), player.field_5971, player.method_23318()) + player.method_18381(player.method_18376())
                val renderZ = class_3532.method_16436(partialTick.toDouble(), player.field_5989, player.method_23321())

                // The local player uses the camera's yaw and pitch; in camera mode field_26666 the
                // yaw is turned 180° and the pitch negated. Remote players use their interpolated
                // head yaw and pitch.
                val yaw = if (isLocalPlayer) {
                    val cam = mc.field_1773.method_19418()
                    if (mc.field_1690.method_31044() == class_5498.field_26666) {
                        cam.method_19330() - 180f
                    } else {
                        cam.method_19330()
                    }
                } else {
                    class_3532.method_17821(partialTick, player.field_6259, player.field_6241)
                }
                val pitch = if (isLocalPlayer) {
                    val cam = mc.field_1773.method_19418()
                    if (mc.field_1690.method_31044() == class_5498.field_26666) {
                        -cam.method_19329()
                    } else {
                        cam.method_19329()
                    }
                } else {
                    class_3532.method_16439(partialTick, player.field_6004, player.method_36455())
                }

                val yawRad = Math.toRadians(yaw.toDouble())
                val pitchRad = Math.toRadians(pitch.toDouble())

                val cosP = class_3532.method_15362(pitchRad.toFloat())
                val sinP = class_3532.method_15374(pitchRad.toFloat())
                val cosY = class_3532.method_15362(yawRad.toFloat())
                val sinY = class_3532.method_15374(yawRad.toFloat())

                // Forward and up vectors from yaw and pitch. Yaw 0 with pitch 0 gives forward (0,
                // 0, 1) and up (0, 1, 0); pitch 90 turns forward to (0, -1, 0).
                val vecFX = -sinY * cosP
                val vecFY = -sinP
                val vecFZ = cosY * cosP
                
                val vecUX = -sinY * sinP
                val vecUY = cosP
                val vecUZ = cosY * sinP
                
                val upShift = 0.25f

                // Open position in front of the face; slightly closer in horizontal mode.
                val faceDist = if (hT > 0.001f) {
                    // In horizontal mode the face distance eases from 0.58 to 0.50 by hT.
                    class_3532.method_16439(hT, 0.58f, 0.50f)
                } else {
                    0.58f
                }

                // The open pose sits faceDist along forward and 0.25 along up from the raised
                // position.
                val targetX = renderX + vecFX * faceDist + vecUX * upShift
                val targetY = renderY + vecFY * faceDist + vecUY * upShift
                val targetZ = renderZ + vecFZ * faceDist + vecUZ * upShift

                val targetCameraX = (targetX - cameraPos.field_1352).toFloat()
                val targetCameraY = (targetY - cameraPos.field_1351).toFloat()
                val targetCameraZ = (targetZ - cameraPos.field_1350).toFloat()

                if (isFirstPersonPass) {
                    // Shoulder idle orbits behind the player's back; dialogue floats over the camera shoulder on the right.
                    val camYawFp = mc.field_1773.method_19418().method_19330()
                    val camPitchFp = mc.field_1773.method_19418().method_19329()
                    
                    // In dialogue the companion yaw hugs the camera, 4° off. Otherwise it aims 55%
                    // of the way from the body yaw to the camera yaw.
                    val targetDialogueYaw = if (dialogueT > 0.001f) {
                        camYawFp - 4.0f
                    } else {
                        bodyYaw + class_3532.method_15393(camYawFp - bodyYaw) * 0.55f
                    }

                    if (animState.fpCompanionYaw.isNaN()) {
                        animState.fpCompanionYaw = targetDialogueYaw
                    } else {
                        // Follows along the wrapped path, then clamps how far it may trail the
                        // camera. For example, camera 200 and companion 50 give an offset of 150,
                        // which is clamped to 105, so the companion becomes 95. Dialogue allows
                        // only 35°.
                        val diff = class_3532.method_15393(targetDialogueYaw - animState.fpCompanionYaw)
                        val followSpeed = if (dialogueT > 0.001f) 4.5f else 2.4f 
                        animState.fpCompanionYaw += diff * (dt * followSpeed).coerceIn(0f, 1f)
                        
                        val maxLeeway = if (dialogueT > 0.001f) 35.0f else 105.0f
                        val yawFromCam = class_3532.method_15393(camYawFp - animState.fpCompanionYaw)
                        val clampedYaw = yawFromCam.coerceIn(-maxLeeway, maxLeeway)
                        animState.fpCompanionYaw = camYawFp - clampedYaw
                    }

                    // Forward and right vectors for the companion yaw; at yaw 0, forward is +Z and
                    // right is -X.
                    val cYawRad = Math.toRadians(animState.fpCompanionYaw.toDouble())
                    val forwardX = -sin(cYawRad)
                    val forwardZ = cos(cYawRad)
                    val rightX = -cos(cYawRad)
                    val rightZ = -sin(cYawRad)

                    // The idle spot is 0.32 behind, 0.82 to the right and 0.46 below the camera
                    // position along the companion yaw.
                    val offDist = -0.32f 
                    val offRight = 0.82f 
                    val offUp = -0.46f

                    // Dialogue state camera position (floating over the camera's shoulder on the correct side).
                    val diagDist = 0.46f
                    val diagRight = 0.28f + talkingSwayYaw
                    val diagUp = 0.18f + talkingBobY // Hovering slightly higher by default

                    // dialogueT is already smoothstepped, so this applies a second smoothstep,
                    // which keeps 0, 0.5 and 1 fixed but flattens the ends further.
                    val dEaseWorld = dialogueT * dialogueT * (3.0f - 2.0f * dialogueT)
                    val activeDist = class_3532.method_16439(dEaseWorld, offDist, diagDist)
                    val activeRight = class_3532.method_16439(dEaseWorld, offRight, diagRight)
                    val activeUp = class_3532.method_16439(dEaseWorld, offUp, diagUp)

                    // Dismissal pushes the spot further back, right and down than the idle
                    // offsets.
                    val activeDistAfterDismiss = class_3532.method_16439(dEase, activeDist, offDist - 0.20f)
                    val activeRightAfterDismiss = class_3532.method_16439(dEase, activeRight, offRight + 0.35f)
                    val activeUpAfterDismiss = class_3532.method_16439(dEase, activeUp, offUp - 0.15f)

                    val activeCamX = (forwardX * activeDistAfterDismiss + rightX * activeRightAfterDismiss).toFloat()
                    val activeCamY = activeUpAfterDismiss
                    val activeCamZ = (forwardZ * activeDistAfterDismiss + rightZ * activeRightAfterDismiss).toFloat()

                    // The open blend t moves the spot from this orbit toward the target in front
                    // of the face.
                    shoulderWorldPos.set(
                        class_3532.method_16439(t, activeCamX, targetCameraX),
                        class_3532.method_16439(t, activeCamY, targetCameraY),
                        class_3532.method_16439(t, activeCamZ, targetCameraZ)
                    )

                    // With a neighbour and no dialogue, the yaw uses the gaze yaw relative to the
                    // body. Otherwise it is offset from the camera yaw in dialogue, or from the
                    // companion's own yaw when idle.
                    val idleTargetYaw = if (nearestPlayer != null && dialogueT <= 0.001f) {
                        bodyYaw + (worldYawBase - YAW_FACING_FRONT)
                    } else {
                        // Turn relative to the camera (dialogue) or to the companion's own yaw (idle).
                        if (dialogueT > 0.001f) {
                            camYawFp - 165.0f + (idleSwayYaw * 0.3f) - dismissYawShift
                        } else {
                            animState.fpCompanionYaw - 145.0f + idleSwayYaw
                        }
                    }
                    // The wrapped blend turns toward the view yaw as t reaches 1.
                    shoulderWorldYaw = idleTargetYaw + class_3532.method_15393(yaw - idleTargetYaw) * t

                    // Grows back to full size while open, dancing, scanning or talking.
                    val scaleHelperT = maxOf(t, socialT, scanT, dialogueT)
                    // The first-person model shrinks to 55% when idle. Any of open, dance, scan or
                    // talk restores it; for example, scanT 0.5 gives 0.775.
                    val scaleMultiplier = class_3532.method_16439(scaleHelperT, 0.55f, 1.0f)
                    
                    // Smaller idle model in first-person camera space.
                    modelScale = 0.9375f * player.method_55693() * scaleMultiplier
                } else {
                    // The shoulder offset is transformed by the current pose matrix before that
                    // matrix is cleared, which turns the model-space point into camera-relative
                    // coordinates.
                    val idleShoulderWorldPos = Vector3f()
                    poseStack.method_23760().method_23761().transformPosition(xShoulder, yShoulder, zShoulder, idleShoulderWorldPos)
                    
                    shoulderWorldPos.set(
                        class_3532.method_16439(t, idleShoulderWorldPos.x, targetCameraX),
                        class_3532.method_16439(t, idleShoulderWorldPos.y, targetCameraY),
                        class_3532.method_16439(t, idleShoulderWorldPos.z, targetCameraZ)
                    )

                    val idleTargetYaw = bodyYaw + (worldYawBase - YAW_FACING_FRONT)
                    shoulderWorldYaw = idleTargetYaw + class_3532.method_15393(yaw - idleTargetYaw) * t

                    // Third person always uses full size, scaled by the player's method_55693
                    // value.
                    modelScale = 0.9375f * player.method_55693()
                }

                // Report: floats in front of the player, facing back at the player's eyes.
                val feetY = class_3532.method_16436(partialTick.toDouble(), player.field_5971, player.method_23318())
                
                // Uses the player's current yaw from method_36454, without partial-tick
                // interpolation.
                val lookRad = Math.toRadians(player.method_36454().toDouble())
                val lookFX = -sin(lookRad)
                val lookFZ = cos(lookRad)
                val lookRX = -cos(lookRad)
                val lookRZ = -sin(lookRad)
                
                // Slightly forward and to the right of the player.
                val fwdDist = 0.95
                val rtShift = 0.18

                // The report spot is 0.95 ahead and 0.18 to the right, at 0.88 of the height
                // method_5751 gives, with a slow ±0.04 bob.
                val reportX = renderX + lookFX * fwdDist + lookRX * rtShift
                val reportY = feetY + player.method_5751() * 0.88 + sin(time * 0.15) * 0.04
                val reportZ = renderZ + lookFZ * fwdDist + lookRZ * rtShift

                // Aims from the report spot back to a point that height above the feet. Talking
                // pitch and roll are added on top.
                val reportToViewerX = renderX - reportX
                val reportToViewerY = feetY + player.method_5751() - reportY
                val reportToViewerZ = renderZ - reportZ

                val reportHorizDist = sqrt(reportToViewerX * reportToViewerX + reportToViewerZ * reportToViewerZ).coerceAtLeast(0.05)
                var reportFacingYaw = (class_3532.method_15349(reportToViewerZ, reportToViewerX) * (180.0 / Math.PI)).toFloat() - 90f
                var reportFacingPitch = -(atan2(reportToViewerY, reportHorizDist) * (180.0 / Math.PI)).toFloat() + talkingPitch
                var reportFacingRoll = talkingRoll

                val reportCameraX = (reportX - cameraPos.field_1352).toFloat()
                val reportCameraY = (reportY - cameraPos.field_1351).toFloat()
                val reportCameraZ = (reportZ - cameraPos.field_1350).toFloat()

                // Without an anchor the dance target is just the shoulder pose, so socialT has no
                // effect on position.
                val targetDanceX = if (anchor != null) (targetWorldX - cameraPos.field_1352).toFloat() else shoulderWorldPos.x
                val targetDanceY = if (anchor != null) (targetWorldY - cameraPos.field_1351).toFloat() else shoulderWorldPos.y
                val targetDanceZ = if (anchor != null) (targetWorldZ - cameraPos.field_1350).toFloat() else shoulderWorldPos.z

                // Position chain: shoulder, then dance by socialT, then scan by scanT, then report
                // by dialogueT in third person.
                val dancingPosX = class_3532.method_16439(socialT, shoulderWorldPos.x, targetDanceX)
                val dancingPosY = class_3532.method_16439(socialT, shoulderWorldPos.y, targetDanceY)
                val dancingPosZ = class_3532.method_16439(socialT, shoulderWorldPos.z, targetDanceZ)

                val scanPosX = (tx - cameraPos.field_1352).toFloat()
                val scanPosY = (ty - cameraPos.field_1351).toFloat()
                val scanPosZ = (tz - cameraPos.field_1350).toFloat()

                // Scan flight arcs upward, peaking at scanT 0.5 with +0.42 height and 14° roll,
                // and adds nothing at either end.
                val arc = (sin(scanT * Math.PI) * 0.42).toFloat()
                val arcRoll = (sin(scanT * Math.PI) * 14.0).toFloat()

                val scannedX = class_3532.method_16439(scanT, dancingPosX, scanPosX)
                val scannedY = class_3532.method_16439(scanT, dancingPosY, scanPosY) + arc
                val scannedZ = class_3532.method_16439(scanT, dancingPosZ, scanPosZ)

                // During dismissal the companion flies from the report spot back to the shoulder
                // along an arc up to 0.30 high.
                val tArc = if (dismissProgress > 0.0f) (sin(dEase * Math.PI) * 0.30).toFloat() else 0f

                val finalPosX = if (dismissProgress > 0.0f) class_3532.method_16439(dEase, reportCameraX, shoulderWorldPos.x) else reportCameraX
                val finalPosY = (if (dismissProgress > 0.0f) class_3532.method_16439(dEase, reportCameraY, shoulderWorldPos.y) else reportCameraY) + tArc
                val finalPosZ = if (dismissProgress > 0.0f) class_3532.method_16439(dEase, reportCameraZ, shoulderWorldPos.z) else reportCameraZ

                // The first-person pass never uses the report spot. There, dialogue placement came
                // from the camera-shoulder offsets earlier.
                val finalPosXScannedAndReported = if (isFirstPersonPass) scannedX else class_3532.method_16439(dialogueT, scannedX, finalPosX)
                val finalPosYScannedAndReported = if (isFirstPersonPass) scannedY else class_3532.method_16439(dialogueT, scannedY, finalPosY)
                val finalPosZScannedAndReported = if (isFirstPersonPass) scannedZ else class_3532.method_16439(dialogueT, scannedZ, finalPosZ)

                // Yaw chain using wrapped differences at each step, so blending never spins the
                // long way round.
                val targetYawForDance = if (anchor != null) shoulderWorldYaw + class_3532.method_15393(phaseWorldYaw - shoulderWorldYaw) * socialT else shoulderWorldYaw
                
                val scannedYaw = targetYawForDance + class_3532.method_15393(targetYaw - targetYawForDance) * scanT
                val targetPitchForDance = class_3532.method_16439(socialT, worldPitchBase, phaseWorldPitch)
                
                val scannedPitch = class_3532.method_16439(scanT, targetPitchForDance, targetPitch)
                val scannedRoll = class_3532.method_16439(scanT, class_3532.method_16439(socialT, worldRollBase, phaseWorldRoll), targetRoll) + arcRoll
                
                // Horizontal mode rolls up to 90°; the scan blend removes this roll during scan
                // flight.
                val targetHoriz = hT * 90f
                val mergedRoll = scannedRoll + targetHoriz * (1f - scanT)

                // During dismissal the yaw turns from the report facing back to the shoulder yaw.
                val finalYawScannedReported = if (dismissProgress > 0.0f) reportFacingYaw + class_3532.method_15393(shoulderWorldYaw - reportFacingYaw) * dEase else reportFacingYaw
                val smoothYawReported = scannedYaw + class_3532.method_15393(finalYawScannedReported - scannedYaw) * dialogueT
                val combinedMergedYaw = if (isFirstPersonPass) scannedYaw else smoothYawReported

                // Without dialogue, pitch blends toward the view pitch as t rises. With dialogue,
                // first person adds talking and dismiss pitch, while third person blends toward
                // the report facing pitch.
                val smoothPitchReported = class_3532.method_16439(t, scannedPitch, pitch)
                val combinedPitch = if (dialogueT > 0.001f) scannedPitch + talkingPitch + dismissPitch else smoothPitchReported
                val reportBlendedPitch = if (dialogueT > 0.001f) class_3532.method_16439(dialogueT, scannedPitch, reportFacingPitch) else smoothPitchReported
                
                val finalPitch = if (isFirstPersonPass) combinedPitch else reportBlendedPitch

                // In third person the roll blends to the report roll, which gets a dismissal
                // wobble of up to 20° at the dismissal midpoint.
                val reportBlendedRoll = class_3532.method_16439(dialogueT, mergedRoll, reportFacingRoll + (if (dismissProgress > 0.0f) (sin(dismissProgress * Math.PI) * 20.0).toFloat() else 0f))
                val finalRoll = if (isFirstPersonPass) {
                    mergedRoll + talkingRoll + dismissRoll
                } else {
                    reportBlendedRoll
                }

                // Clear any inherited orientation from the entity hierarchy.
                poseStack.method_23760().method_23761().identity()
                poseStack.method_23760().method_23762().identity()

                poseStack.method_46416(
                    finalPosXScannedAndReported,
                    finalPosYScannedAndReported,
                    finalPosZScannedAndReported
                )
                
                // Orient by the world yaw, then mirror into item space.
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f - combinedMergedYaw))
                // Mirrors X and Y while keeping Z, which places the model in item orientation
                // after the world yaw.
                poseStack.method_22905(-modelScale, -modelScale, modelScale)

                // Banking and body rolling fade out while dancing, scanning, talking or in horizontal mode.
                val motionFade = 1f - maxOf(socialT, scanT, dialogueT, hT)

                // Soft pitch tilt caused by walking and falling gravity.
                val finalActiveTiltPitch = (effectiveTiltPitch + jumpPitchTilt) * motionFade
                // Tilt is applied only when it is larger than 0.01° either way.
                if (finalActiveTiltPitch > 0.01f || finalActiveTiltPitch < -0.01f) {
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees(finalActiveTiltPitch))
                }
                // Smooth banking roll caused by layered bodyYaw turn smoothing.
                val finalActiveBankRoll = effectiveBankRoll * motionFade
                if (finalActiveBankRoll != 0f) {
                    poseStack.method_22907(class_7833.field_40718.rotationDegrees(finalActiveBankRoll))
                }
                
                // The resting 15° turn eases to 0 as the phone opens, so the open model faces
                // straight along the view yaw.
                val facingYaw = if (t > 0.001f) class_3532.method_16439(t, YAW_FACING_FRONT, 0.0f) else YAW_FACING_FRONT
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(facingYaw))
                // The final pitch and roll are applied after the facing yaw, so they act in the
                // companion's own frame.
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(finalPitch))
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(finalRoll))

                poseStack.method_22905(SCALE, -SCALE, -SCALE)
            } else {
                // Translate, rotate, and scale relative to the player model.
                poseStack.method_46416(xShoulder, yShoulder, zShoulder)
                
                // In this branch only the idle hover, gaze, sway and horizontal roll are applied.
                // Open, scan, dance and dialogue positions are not used here.
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(worldYawBase))
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(worldPitchBase))
                // Blend in the horizontal mode (roll of 0 or 90).
                val combinedRoll = worldRollBase + (if (hT > 0.001f) hT * 90.0f else 0f)
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(combinedRoll))
                
                poseStack.method_22905(SCALE, -SCALE, -SCALE)
            }

            // Render the phone model.
            mc.method_1480().method_23179(
                smartphoneStack,
                class_811.field_4315,
                false,
                poseStack,
                bufferSource,
                packedLight,
                class_4608.field_21444,
                model
            )

            // Same accessory handling as the selfie path, but with its own offsets: "bow" gets
            // -18° of roll, and any other id is centred.
            val equippedAccessory = SmartphoneHelper.getRotomAccessory(smartphoneStack)
            if (equippedAccessory != null) {
                val accStack = SmartphoneHelper.createAccessoryStackFromPhone(smartphoneStack)
                if (accStack != null) {
                    val accModel = mc.method_1480().method_4019(accStack, player.method_37908(), player, 0)

                    poseStack.method_22903()
                    if (equippedAccessory == "bow") {
                        poseStack.method_22904(0.096, -0.016, 0.065)
                        poseStack.method_22905(0.22f, 0.22f, 0.22f)
                        poseStack.method_22907(class_7833.field_40718.rotationDegrees(-18f))
                    } else {
                        poseStack.method_22904(0.0, -0.24, 0.065)
                        poseStack.method_22905(0.22f, 0.22f, 0.22f)
                    }

                    mc.method_1480().method_23179(
                        accStack,
                        class_811.field_4315,
                        false,
                        poseStack,
                        bufferSource,
                        packedLight,
                        class_4608.field_21444,
                        accModel
                    )
                    poseStack.method_22909()
                }
            }

            // Closes the push made before placement.
            poseStack.method_22909()
        }

        /**
         * Mutable per-player animation state, read and written once per draw. Progress values lie
         * in 0 to 1, NaN and 0 act as "not yet set" markers, and the scan fields cache the last
         * scan pose.
         */
        class RotomAnimState {
            var openProgress: Float = 0f
            var horizontalProgress: Float = 0f
            /**
             * A value of 0 means no previous draw, which gives the 0.016 s default step.
             */
            var lastRenderTime: Long = 0L
            var currentYaw: Float = YAW_FACING_FRONT
            var currentPitch: Float = 0f
            var currentLagZ: Float = 0f
            var currentTiltPitch: Float = 0f
            var currentBankRoll: Float = 0f
            var crouchProgress: Float = 0f
            /**
             * NaN until the first draw records the feet height.
             */
            var lastPlayerY: Double = Double.NaN
            var jumpLagY: Float = 0f
            var jumpVelocityY: Float = 0f
            var socialProgress: Float = 0f
            var lastAnchor: SocialAnchor? = null
            /**
             * NaN until the first first-person draw snaps it to the target yaw.
             */
            var fpCompanionYaw: Float = Float.NaN
            var initialized: Boolean = false

            /**
             * scanProgress plus the last computed scan position and rotation, reused for the
             * return flight when the target is gone.
             */
            var scanProgress: Float = 0f
            var scanTargetX: Double = 0.0
            var scanTargetY: Double = 0.0
            var scanTargetZ: Double = 0.0
            var scanWorldYaw: Float = 0f
            var scanWorldPitch: Float = 0f
            var scanWorldRoll: Float = 0f

            var dialogueProgress: Float = 0f
        }

        /**
         * Shared centre and axes for a social dance. dir and perp default to the +X and +Z unit
         * axes. participants gives each player's ring slot, patternSeed seeds the phase order, and
         * startGameTime is the game tick the phase clock counts from.
         */
        data class SocialAnchor(
            val sessionId: UUID,
            val participants: List<UUID>,
            var anchorX: Double = 0.0,
            var anchorY: Double = 0.0,
            var anchorZ: Double = 0.0,
            var dirX: Double = 1.0,
            var dirZ: Double = 0.0,
            var perpX: Double = 0.0,
            var perpZ: Double = 1.0,
            var patternSeed: Int = 1,
            var startGameTime: Long = 0L,
            var endTimeMs: Long = 0L,
            var lastActiveTime: Long = 0L,
        ) {
            /**
             * The first participant, or sessionId when the list is empty.
             */
            val leaderUuid: UUID get() = participants.firstOrNull() ?: sessionId
        }
    }

    /**
     * Layer entry point. It passes the parent model from method_17165, so remote selfies can
     * attach the phone to the arm.
     */
    override fun method_4199(
        poseStack: class_4587,
        bufferSource: class_4597,
        packedLight: Int,
        player: class_742,
        limbSwing: Float,
        limbSwingAmount: Float,
        partialTick: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float
    ) {
        renderPlayerRotom(
            poseStack, bufferSource, packedLight,
            player, limbSwing, limbSwingAmount, partialTick,
            ageInTicks, netHeadYaw, headPitch,
            isFirstPersonPass = false,
            playerModel = this.method_17165()
        )
    }
}
