package com.selvomex.cobblemon_smartphone.compat.refinedstorage

/** The Refined Storage side of the phone, present only when that mod is loaded. */
interface RefinedStorageAccess {
    fun initializeClient()
}

/** Where the loaded Refined Storage support is kept; null without that mod. */
object RefinedStorageAccessHolder {
    var instance: RefinedStorageAccess? = null
}

/** Touched only when the "refinedstorage" mod is loaded: it makes itself the support in use. */
object RefinedStorageAccessImpl : RefinedStorageAccess {
    override fun initializeClient() {
        RefinedStorageAccessHolder.instance = this
    }
}
