package com.selvomex.cobblemon_smartphone.social

import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import net.minecraft.class_5218
import net.minecraft.server.MinecraftServer

/**
 * Photos attached to posts, kept as PNG files in the world folder (social_photos/<id>.png). An
 * upload is built from chunks; once whole it is checked (PNG, size limits) and stored, and the
 * uploader may attach it to one post.
 */
object SocialPhotoStore {
    const val MAX_BYTES = 512 * 1024
    const val MAX_SIDE = 1920
    const val CHUNK_SIZE = 30_000
    private const val DIR = "social_photos"
    private val PNG_SIGNATURE = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)

    private class Upload(val id: UUID, val total: Int) {
        val chunks = arrayOfNulls<ByteArray>(total)
    }

    /** The upload each player is sending. */
    private val uploads = mutableMapOf<UUID, Upload>()
    /** Stored photos not yet attached, with their uploader. */
    private val unattached = mutableMapOf<UUID, UUID>()

    /**
     * Adds one chunk of [owner]'s upload [uploadId]. Returns the stored photo when this chunk
     * completed a valid one, else null (more to come, or refused).
     */
    fun acceptChunk(server: MinecraftServer, owner: UUID, uploadId: UUID, index: Int, total: Int, chunk: ByteArray): SocialPhotoRef? {
        if (total !in 1..(MAX_BYTES / CHUNK_SIZE + 1) || index !in 0 until total || chunk.size > CHUNK_SIZE) return null
        val upload = uploads[owner]?.takeIf { it.id == uploadId && it.total == total } ?: Upload(uploadId, total).also { uploads[owner] = it }
        upload.chunks[index] = chunk
        if (upload.chunks.any { it == null }) return null
        uploads.remove(owner)
        val bytes = upload.chunks.fold(ByteArray(0)) { all, part -> all + part!! }
        val (width, height) = pngSize(bytes) ?: return null
        if (bytes.size > MAX_BYTES || width !in 1..MAX_SIDE || height !in 1..MAX_SIDE) return null
        val ref = SocialPhotoRef(UUID.randomUUID(), width, height)
        val file = file(server, ref.id)
        Files.createDirectories(file.parent)
        Files.write(file, bytes)
        unattached[ref.id] = owner
        return ref
    }

    /** The stored photo [id] when [owner] uploaded it and has not attached it yet; it is then attached. */
    fun claim(server: MinecraftServer, owner: UUID, id: UUID): SocialPhotoRef? {
        if (unattached[id] != owner) return null
        val bytes = load(server, id) ?: return null
        val (width, height) = pngSize(bytes) ?: return null
        unattached.remove(id)
        return SocialPhotoRef(id, width, height)
    }

    fun load(server: MinecraftServer, id: UUID): ByteArray? {
        val file = file(server, id)
        return if (Files.isRegularFile(file)) Files.readAllBytes(file) else null
    }

    fun forget(owner: UUID) {
        uploads.remove(owner)
    }

    private fun file(server: MinecraftServer, id: UUID): Path = server.method_27050(class_5218.field_24188).resolve(DIR).resolve("$id.png")

    /** Width and height from the PNG header, or null when the bytes are not a PNG. */
    private fun pngSize(bytes: ByteArray): Pair<Int, Int>? {
        if (bytes.size < 24 || !bytes.copyOfRange(0, 8).contentEquals(PNG_SIGNATURE)) return null
        fun int(at: Int) = (0 until 4).fold(0) { v, i -> (v shl 8) or (bytes[at + i].toInt() and 0xFF) }
        return int(16) to int(20)
    }
}
