package com.selvomex.cobblemon_smartphone.structure

import net.minecraft.class_2338
import net.minecraft.class_3195
import net.minecraft.class_3218
import net.minecraft.class_5321
import net.minecraft.class_6885
import net.minecraft.class_7924

/**
 * Finds the structure of [key] nearest to [origin], within [radiusChunks] chunks, through the
 * world's chunk generator. [onFound] gets its position first, then [onComplete] whether one was found.
 */
class StructureSearchTask(
    private val world: class_3218,
    private val origin: class_2338,
    private val key: class_5321<class_3195>,
    private val radiusChunks: Int,
    private val skipKnown: Boolean,
    private val onFound: (class_2338) -> Unit,
    private val onComplete: (Boolean) -> Unit
) {
    /** Runs the search as a task of the world's server thread. */
    fun runOnServerThread() {
        world.method_8503().execute {
            val entry = world.method_30349().method_30530(class_7924.field_41246).method_40264(key).orElse(null)
            val found = entry?.let {
                world.method_14178().method_12129().method_12103(world, class_6885.method_40246(it), origin, radiusChunks, skipKnown)
            }?.first
            if (found != null) onFound(found)
            onComplete(found != null)
        }
    }
}
