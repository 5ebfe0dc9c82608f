/*
 * Lists three resource pack activation modes; it holds no logic.
 */
package com.selvomex.cobblemon_smartphone.client

enum class ResourcePackActivationBehavior {
    NORMAL,
    DEFAULT_ENABLED,
    ALWAYS_ENABLED
}
