package com.selvomex.cobblemon_smartphone.registry

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2378
import net.minecraft.class_5321

/**
 * Entries of one game registry, named in the mod's namespace: [add] keeps them, [register] puts
 * them in the registry (once, at common init).
 */
abstract class RegistryProvider<R : class_2378<T>, K : class_5321<R>, T> {
    abstract val registry: R
    abstract val resourceKey: K

    private val queue = linkedMapOf<String, T>()
    private var registered = false

    fun <E : T> add(name: String, entry: E): E {
        queue[name] = entry
        return entry
    }

    fun register() {
        if (registered) return
        registered = true
        queue.forEach { (name, entry) -> class_2378.method_10230(registry, smartphoneResource(name), entry) }
    }
}
