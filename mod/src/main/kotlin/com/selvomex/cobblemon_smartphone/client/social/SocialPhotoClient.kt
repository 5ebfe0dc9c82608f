package com.selvomex.cobblemon_smartphone.client.social

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.client.gui.SocialComposeScreen
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.RequestSocialPhotoPacket
import com.selvomex.cobblemon_smartphone.network.packet.UploadSocialPhotoPacket
import com.selvomex.cobblemon_smartphone.social.SocialPhotoRef
import com.selvomex.cobblemon_smartphone.social.SocialPhotoStore
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_318
import net.minecraft.class_332
import java.util.UUID

/**
 * The phone's camera and the photos of posts. While the camera is active the player frames a photo
 * for a post (the draft says which), the hand and Rotom poses follow it, the use key takes it and
 * Escape cancels it. A taken photo (or one from the Rotom drone) is uploaded, and the composer
 * opens again with it attached. Photos of posts are fetched on request and kept as textures.
 */
object SocialPhotoClient {
    /** The post or message the photo is for (its party slot, and its poll's question and options, null without a poll), and the phone it was taken with. */
    data class ComposeDraft(
        val color: SmartphoneColor,
        val stack: class_1799?,
        val text: String,
        val dmTargetUuid: UUID? = null,
        val dmTargetName: String? = null,
        val partySlot: Int = -1,
        val pollQuestion: String? = null,
        val pollOptions: List<String> = emptyList()
    )

    /** Widest photo sent; larger captures are scaled down. */
    private const val MAX_WIDTH = 480

    private var cameraDraft: ComposeDraft? = null
    private val uploads = mutableMapOf<UUID, ComposeDraft>()
    private val textures = mutableMapOf<UUID, class_2960>()
    private val sizes = mutableMapOf<UUID, Pair<Int, Int>>()
    private val requested = mutableSetOf<UUID>()

    fun isCameraActive(): Boolean = cameraDraft != null

    fun startCamera(draft: ComposeDraft) {
        cameraDraft = draft
    }

    /** Escape: the camera closes and the composer comes back with the draft. */
    fun cancelCamera() {
        val draft = cameraDraft ?: return
        cameraDraft = null
        openComposer(draft, null)
    }

    /** The camera closes with the world or when a screen opens over it. */
    fun tick() {
        if (cameraDraft == null) return
        val client = class_310.method_1551()
        if (client.field_1724 == null || client.field_1755 != null) cameraDraft = null
    }

    /** The use key, used while the camera is active, takes the photo instead of using the held item. */
    fun onUseKey(): Boolean {
        val draft = cameraDraft ?: return false
        capture(draft)
        return true
    }

    /** A viewfinder frame over the HUD while the camera is active. */
    fun renderCameraOverlay(g: class_332) {
        if (!isCameraActive()) return
        val client = class_310.method_1551()
        val window = client.method_22683()
        val w = window.method_4486()
        val h = window.method_4502()
        val margin = 12
        val color = 0xCCFFFFFF.toInt()
        g.method_49601(margin, margin, w - 2 * margin, h - 2 * margin, color)
        g.method_25294(w / 2 - 6, h / 2, w / 2 + 7, h / 2 + 1, color)
        g.method_25294(w / 2, h / 2 - 6, w / 2 + 1, h / 2 + 7, color)
        g.method_27534(client.field_1772, class_2561.method_43471("cobblemon_smartphone.social.camera_hint"), w / 2, h - margin - 14, color)
    }

    /** The Rotom drone takes the photo from where it flies. */
    fun captureImmediateFromDrone(draft: ComposeDraft) = capture(draft)

    /** A photo the server stored from this player's upload: back to the composer with it. */
    fun onUploaded(uploadId: UUID, photo: SocialPhotoRef) {
        val draft = uploads.remove(uploadId) ?: return
        openComposer(draft, photo)
    }

    fun texture(id: UUID): class_2960? = textures[id]

    fun dimensions(id: UUID): Pair<Int, Int>? = sizes[id]

    fun isRequested(id: UUID): Boolean = id in requested

    /** Asks the server for a post's photo, once. */
    fun request(id: UUID) {
        if (id in textures || !requested.add(id)) return
        RequestSocialPhotoPacket(id).sendToServer()
    }

    /** A photo from the server: it becomes a texture the post cards draw. */
    fun accept(id: UUID, png: ByteArray) {
        requested.remove(id)
        if (png.isEmpty()) return
        val image = runCatching { class_1011.method_49277(png) }.getOrElse {
            CobblemonSmartphone.LOGGER.error("Could not read social photo $id", it)
            return
        }
        val location = class_2960.method_60655(CobblemonSmartphone.MOD_ID, "social_photo/$id")
        class_310.method_1551().field_1764?.method_4616(location, class_1043(image))
        textures[id] = location
        sizes[id] = image.method_4307() to image.method_4323()
    }

    fun clear() {
        cameraDraft = null
        uploads.clear()
        textures.values.forEach { class_310.method_1551().field_1764?.method_4615(it) }
        textures.clear()
        sizes.clear()
        requested.clear()
    }

    /** Photos go on posts only, so a draft for a message goes back to the composer without one. */
    private fun capture(draft: ComposeDraft) {
        cameraDraft = null
        val client = class_310.method_1551()
        val shot = if (draft.dmTargetUuid == null) class_318.method_1663(client.method_1522()) else null
        if (shot == null) {
            if (draft.dmTargetUuid == null) {
                client.field_1724?.method_7353(class_2561.method_43471("cobblemon_smartphone.social.photo_failed"), true)
            }
            openComposer(draft, null)
            return
        }
        val png = runCatching { scaled(shot).let { s -> try { s.method_24036() } finally { if (s !== shot) s.close() } } }.getOrNull()
        shot.close()
        if (png == null || png.size > SocialPhotoStore.MAX_BYTES) {
            client.field_1724?.method_7353(class_2561.method_43471("cobblemon_smartphone.social.photo_failed"), true)
            openComposer(draft, null)
            return
        }
        val uploadId = UUID.randomUUID()
        uploads[uploadId] = draft
        val chunks = png.toList().chunked(SocialPhotoStore.CHUNK_SIZE)
        chunks.forEachIndexed { i, chunk -> UploadSocialPhotoPacket(uploadId, i, chunks.size, chunk.toByteArray()).sendToServer() }
    }

    /** The capture at most [MAX_WIDTH] wide, keeping its aspect. */
    private fun scaled(image: class_1011): class_1011 {
        val w = image.method_4307()
        val h = image.method_4323()
        if (w <= MAX_WIDTH) return image
        val nh = (h.toLong() * MAX_WIDTH / w).toInt().coerceAtLeast(1)
        val out = class_1011(MAX_WIDTH, nh, false)
        for (y in 0 until nh) for (x in 0 until MAX_WIDTH) out.method_4305(x, y, image.method_4315(x * w / MAX_WIDTH, y * h / nh))
        return out
    }

    private fun openComposer(draft: ComposeDraft, photo: SocialPhotoRef?) {
        class_310.method_1551().method_1507(SocialComposeScreen(
            color = draft.color,
            smartphoneStack = draft.stack,
            initialText = draft.text,
            initialDmTargetUuid = draft.dmTargetUuid,
            initialDmTargetName = draft.dmTargetName,
            initialPhoto = photo,
            initialPartySlot = draft.partySlot,
            initialPollQuestion = draft.pollQuestion,
            initialPollOptions = draft.pollOptions,
        ))
    }
}
