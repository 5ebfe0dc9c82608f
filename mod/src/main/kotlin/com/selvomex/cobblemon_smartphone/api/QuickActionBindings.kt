package com.selvomex.cobblemon_smartphone.api

/** The client's quick-action keys: slot (0-based) → app id, as the server last synced them. */
object QuickActionBindings {
    private var bindings: Map<Int, String> = emptyMap()

    fun setBindings(bindings: Map<Int, String>) {
        this.bindings = bindings.toMap()
    }

    fun getBindings(): Map<Int, String> = bindings

    fun getActionId(slot: Int): String? = bindings[slot]
}
