package com.selvomex.cobblemon_smartphone.client.ui.hd

/** Children left to right; see [LinearNode]. */
class RowNode(spacing: Float = 0f, crossAlign: HdAlign = HdAlign.START) : LinearNode(true, spacing, crossAlign)
