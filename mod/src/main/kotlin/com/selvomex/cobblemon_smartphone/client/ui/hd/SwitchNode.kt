/*
 * Draws a pill track in the success colour when checked and a muted one otherwise, with a white
 * round knob at the right or left end; when disabled, both fade to half alpha and clicks do
 * nothing.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

/** An on/off switch, 26 × 14 dp; a click calls [onToggle] with the opposite of [checked]. */
class SwitchNode(
    var checked: Boolean,
    var enabled: Boolean = true,
    var onToggle: (Boolean) -> Unit,
) : HdNode() {
    init {
        // The click only reports the wanted value and never changes checked itself, so the knob
        // moves once the caller sets checked.
        onClick = { if (enabled) onToggle(!checked) }
    }

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> =
        26f to 14f

    override fun renderContent(rc: HdRenderContext) {
        val b = bounds.inset(padding)
        val c = rc.colors
        val fade = if (enabled) 1f else 0.5f
        val track = if (checked) c.success else HdColors.multiplyAlpha(c.textDarkMuted, 0.45f)
        rc.canvas.rect(b.x, b.y, b.width, b.height, HdColors.multiplyAlpha(track, fade), b.height * 0.5f)
        // The knob leaves a 2 dp margin on each side: at 14 dp high it is 10 dp across, centred 7
        // dp from the end it sits at.
        val knob = b.height - 4f
        val kx = if (checked) b.right - 2f - knob else b.x + 2f
        rc.canvas.circle(kx + knob * 0.5f, b.y + b.height * 0.5f, knob * 0.5f, HdColors.multiplyAlpha(0xFFFFFFFF.toInt(), fade))
    }
}
