package com.selvomex.cobblemon_smartphone.client.social

import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import net.minecraft.class_1799
import net.minecraft.class_310
import net.minecraft.class_332
import java.util.UUID

/**
 * The phone's camera: while it is active the player frames a photo for a post or a message
 * (the draft says which), the hand and Rotom poses follow it, and Escape cancels it.
 */
object SocialPhotoClient {
    /** The post or message the photo is for, and the phone it was taken with. */
    data class ComposeDraft(
        val color: SmartphoneColor,
        val stack: class_1799?,
        val text: String,
        val dmTargetUuid: UUID? = null,
        val dmTargetName: String? = null
    )

    private var cameraDraft: ComposeDraft? = null

    fun isCameraActive(): Boolean = cameraDraft != null

    fun startCamera(draft: ComposeDraft) {
        cameraDraft = draft
    }

    fun cancelCamera() {
        cameraDraft = null
    }

    /** The camera closes with the world or when a screen opens over it. */
    fun tick() {
        val client = class_310.method_1551()
        if (cameraDraft != null && (client.field_1724 == null || client.field_1755 != null)) cancelCamera()
    }

    /** A viewfinder frame over the HUD while the camera is active. */
    fun renderCameraOverlay(g: class_332) {
        if (!isCameraActive()) return
        val window = class_310.method_1551().method_22683()
        val w = window.method_4486()
        val h = window.method_4502()
        val margin = 12
        val color = 0xCCFFFFFF.toInt()
        g.method_49601(margin, margin, w - 2 * margin, h - 2 * margin, color)
        g.method_25294(w / 2 - 6, h / 2, w / 2 + 7, h / 2 + 1, color)
        g.method_25294(w / 2, h / 2 - 6, w / 2 + 1, h / 2 + 7, color)
    }
}
