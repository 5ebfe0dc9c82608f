package com.selvomex.cobblemon_smartphone.client.ui.hd

/**
 * Placement of a child (or of text) inside the space it is given. STRETCH only applies on a
 * container's cross axis, where it widens each child to the container; elsewhere it acts as START.
 */
enum class HdAlign { START, CENTER, END, STRETCH }
