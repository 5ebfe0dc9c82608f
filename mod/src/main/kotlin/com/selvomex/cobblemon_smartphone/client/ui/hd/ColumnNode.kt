package com.selvomex.cobblemon_smartphone.client.ui.hd

/** Children top to bottom; see [LinearNode]. */
class ColumnNode(spacing: Float = 0f, crossAlign: HdAlign = HdAlign.START) : LinearNode(false, spacing, crossAlign)
