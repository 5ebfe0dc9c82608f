/*
 * Keeps a one-line text field whose text, caret and selection live in an InputState fetched from
 * the state store by inputId, so they survive the node being rebuilt each frame. A left click in
 * onMouseDown moves focus here and installs the key and character handlers. render installs them
 * again on every frame while the field is focused and draws from the same InputState. Both
 * handlers edit that state directly, and every insertion or deletion of a selection goes through
 * replaceSelection, which enforces maxLength.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

import org.lwjgl.glfw.GLFW
import kotlin.math.max
import kotlin.math.min

/**
 * A one-line text field. Its text lives in the state store under [inputId] (the node's id), so
 * it survives the per-frame rebuild. A click focuses it and puts the caret at the end; while
 * focused it takes typed characters (up to [maxLength]), Backspace/Delete, Left/Right/Home/End,
 * Ctrl+A (select all, replaced by the next edit) and Enter, which calls [onSubmit] with the text.
 */
class TextInputNode(
    val inputId: String,
    var placeholder: String = "",
    var maxLength: Int = 256,
    var onSubmit: ((String) -> Unit)? = null,
) : HdNode() {
    var fontSizeDp: Float = 9f

    init {
        id = inputId
        width = HdSizeSpec.Fill
        padding = HdPadding.symmetric(8f, 5f)
    }

    override val handlesMouse: Boolean get() = true

    /**
     * Takes the whole offered width, or 80 when the width is unbounded, and exactly one line of
     * height.
     */
    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> =
        (if (availContentW.isFinite()) availContentW else 80f) to HdTextLayout.lineHeightDp(fontSizeDp, HdTextLayout.Weight.REGULAR, ctx.scale)

    override fun render(rc: HdRenderContext) {
        // A collapsed node draws nothing and, while focused, does not reinstall its handlers.
        if (bounds.width <= 0f || bounds.height <= 0f) return
        val st = rc.state.input(inputId)
        val focused = rc.state.focusedId == inputId
        // The handlers are installed afresh each frame, so they call this frame's onSubmit.
        if (focused) installHandlers(rc.state)
        val c = rc.colors
        val b = bounds
        // A background set on the node wins over this default. Focus only changes the border
        // colour to primary and keeps the border at least 0.8 dp wide.
        val bg = background ?: HdBackground(HdColorSpec.Token("surface_alt"), radius = 8f, borderWidthDp = 0.8f,
            borderColor = HdColorSpec.Token("primary_border"))
        (if (focused) bg.copy(borderWidthDp = max(bg.borderWidthDp, 0.8f), borderColor = HdColorSpec.Token("primary")) else bg).draw(rc, b)
        val inner = b.inset(padding)
        val canvas = rc.canvas
        val weight = HdTextLayout.Weight.REGULAR
        val lh = canvas.lineHeight(fontSizeDp, weight)
        // Centres the line vertically inside the padded area.
        val ty = inner.y + (inner.height - lh) * 0.5f
        // The clip uses the inner width but the full outer height, so text slid left is cut at the
        // padding edge.
        canvas.clipped(inner.x, b.y, inner.width, b.height) {
            if (st.text.isEmpty()) {
                canvas.text(placeholder, inner.x, ty, fontSizeDp, HdColors.multiplyAlpha(c.textDarkMuted, 0.8f), weight)
            }
            // The cursor is clamped because the stored value may lie past the end of the text.
            val cursor = st.cursor.coerceIn(0, st.text.length)
            val caretX = canvas.measureText(st.text.substring(0, cursor), fontSizeDp, weight)
            // Long text slides left so the caret stays in view.
            val shift = max(0f, caretX - inner.width + 1f)
            val anchor = st.selectionAnchor
            // A selection is drawn only when the anchor differs from the cursor. Its ends are
            // measured from the text start, so it spans the lower to the higher index.
            if (focused && anchor != null && anchor != cursor) {
                val a = canvas.measureText(st.text.substring(0, min(anchor, cursor).coerceIn(0, st.text.length)), fontSizeDp, weight)
                val e = canvas.measureText(st.text.substring(0, max(anchor, cursor).coerceIn(0, st.text.length)), fontSizeDp, weight)
                canvas.rect(inner.x + a - shift, ty, e - a, lh, HdColors.multiplyAlpha(c.primary, 0.35f))
            }
            canvas.text(st.text, inner.x - shift, ty, fontSizeDp, c.textDark, weight)
            // The caret shows for the first 500 ms of every 1000 ms counted from st.blinkStart.
            if (focused && (System.currentTimeMillis() - st.blinkStart) % 1000L < 500L) {
                canvas.rect(inner.x + caretX - shift, ty, 0.8f, lh, c.textDark)
            }
        }
    }

    /**
     * Only the left button focuses. A click always puts the caret at the end and drops any
     * selection, whatever its x position.
     */
    override fun onMouseDown(x: Float, y: Float, button: Int, state: HdStateStore): Boolean {
        if (button != 0) return false
        state.focusedId = inputId
        val st = state.input(inputId)
        st.cursor = st.text.length
        st.selectionAnchor = null
        st.resetBlink()
        // The handlers are installed here so that keys pressed before the next render already
        // reach this field.
        installHandlers(state)
        return true
    }

    /**
     * Both lambdas capture the InputState looked up now and edit it in place.
     */
    private fun installHandlers(state: HdStateStore) {
        val st = state.input(inputId)
        state.activeCharHandler = handler@{ ch ->
            if (ch.isISOControl()) return@handler false
            replaceSelection(st, ch.toString())
            true
        }
        state.activeInputHandler = handler@{ e ->
            val cursor = st.cursor.coerceIn(0, st.text.length)
            val ctrl = e.modifiers and GLFW.GLFW_MOD_CONTROL != 0
            when (e.keyCode) {
                // Backspace deletes a selection, or else the character before the caret and moves
                // the caret back one. At position 0 it changes nothing but is still consumed.
                GLFW.GLFW_KEY_BACKSPACE -> if (hasSelection(st)) replaceSelection(st, "") else if (cursor > 0) {
                    st.text = st.text.removeRange(cursor - 1, cursor); st.cursor = cursor - 1
                }
                // Delete removes the character after the caret and leaves the caret where it is.
                GLFW.GLFW_KEY_DELETE -> if (hasSelection(st)) replaceSelection(st, "") else if (cursor < st.text.length) {
                    st.text = st.text.removeRange(cursor, cursor + 1)
                }
                GLFW.GLFW_KEY_LEFT -> { st.cursor = max(0, cursor - 1); st.selectionAnchor = null }
                GLFW.GLFW_KEY_RIGHT -> { st.cursor = min(st.text.length, cursor + 1); st.selectionAnchor = null }
                GLFW.GLFW_KEY_HOME -> { st.cursor = 0; st.selectionAnchor = null }
                GLFW.GLFW_KEY_END -> { st.cursor = st.text.length; st.selectionAnchor = null }
                // When onSubmit is null, Enter is reported as not handled. Otherwise the current
                // text is passed on and the text itself is kept.
                GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> onSubmit?.invoke(st.text) ?: return@handler false
                // Plain A returns false here, so the letter reaches the character handler as typed
                // text. With Ctrl held it selects the whole text.
                GLFW.GLFW_KEY_A -> if (ctrl) { st.selectionAnchor = 0; st.cursor = st.text.length } else return@handler false
                else -> return@handler false
            }
            // Only keys that were handled reach this point; every unhandled key returned false
            // above.
            st.resetBlink()
            true
        }
    }

    /**
     * An anchor equal to the cursor counts as no selection.
     */
    private fun hasSelection(st: HdStateStore.InputState): Boolean =
        st.selectionAnchor.let { it != null && it != st.cursor }

    /** Puts [s] in place of the selection (or at the caret), keeping within [maxLength]. */
    private fun replaceSelection(st: HdStateStore.InputState, s: String) {
        val len = st.text.length
        val cursor = st.cursor.coerceIn(0, len)
        val anchor = st.selectionAnchor?.coerceIn(0, len) ?: cursor
        val from = min(anchor, cursor)
        val to = max(anchor, cursor)
        // Room is the limit minus the text that remains after the selection is removed. For
        // example, maxLength 6 with "hello" and no selection gives room 1, so typing "xy" inserts
        // only "x". Negative room inserts nothing.
        val room = maxLength - (len - (to - from))
        val insert = s.take(max(0, room))
        st.text = st.text.substring(0, from) + insert + st.text.substring(to)
        st.cursor = from + insert.length
        st.selectionAnchor = null
        st.resetBlink()
    }
}
