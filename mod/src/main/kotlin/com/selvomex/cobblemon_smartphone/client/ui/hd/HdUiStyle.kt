package com.selvomex.cobblemon_smartphone.client.ui.hd

/**
 * Visual language of the HD screens: HD draws smooth rounded chrome and atlas text, PIXEL draws
 * square chrome and the vanilla font.
 */
enum class HdUiStyle { HD, PIXEL }
