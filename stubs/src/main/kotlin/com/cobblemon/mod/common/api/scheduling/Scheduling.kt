// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.scheduling

/** Runs the action on the server thread after the given seconds of server ticks (see [ServerTaskTracker]). */
fun afterOnServer(seconds: Float, action: () -> Unit) {
    ServerTaskTracker.schedule(seconds, action)
}
