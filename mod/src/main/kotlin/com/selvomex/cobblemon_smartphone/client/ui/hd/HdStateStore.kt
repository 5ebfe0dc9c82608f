package com.selvomex.cobblemon_smartphone.client.ui.hd

/**
 * State that outlives the per-frame node tree of one HD screen: scroll offsets and text inputs by
 * id, hover and focus, the key handlers of the focused input, and the current toast.
 */
class HdStateStore {
    enum class ToastKind { INFO, SUCCESS, WARNING, ERROR }

    data class TextInputKeyEvent(val keyCode: Int, val scanCode: Int, val modifiers: Int)

    class ToastState(
        val message: String,
        val kind: ToastKind,
        val icon: HdIconAtlas.Icon?,
        private val startedAt: Long,
        private val durationMs: Long,
    ) {
        /** Fades in over the first 150 ms and out over the last 300 ms; 0 once over. */
        fun alpha(): Float {
            val t = System.currentTimeMillis() - startedAt
            if (t < 0 || t >= durationMs) return 0f
            val fadeIn = (t / 150f).coerceAtMost(1f)
            val fadeOut = ((durationMs - t) / 300f).coerceAtMost(1f)
            return minOf(fadeIn, fadeOut)
        }

        internal fun isOver(): Boolean = System.currentTimeMillis() - startedAt >= durationMs
    }

    class ScrollState {
        var offset: Float = 0f
    }

    /** A text field's content; [cursor] and [selectionAnchor] are character indices. */
    class InputState {
        var text: String = ""
        var cursor: Int = 0
        var selectionAnchor: Int? = null
        internal var blinkStart: Long = System.currentTimeMillis()

        /** Shows the caret at once, restarting its blink. */
        fun resetBlink() {
            blinkStart = System.currentTimeMillis()
        }
    }

    var hoveredId: String? = null
    var focusedId: String? = null
    var activeInputHandler: ((TextInputKeyEvent) -> Boolean)? = null
    var activeCharHandler: ((Char) -> Boolean)? = null

    private val scrolls = HashMap<String, ScrollState>()
    private val inputs = HashMap<String, InputState>()
    private var toast: ToastState? = null

    fun clearFocus() {
        focusedId = null
        activeInputHandler = null
        activeCharHandler = null
    }

    fun showToast(msg: String, kind: ToastKind, icon: HdIconAtlas.Icon?, durationMs: Long) {
        toast = ToastState(msg, kind, icon, System.currentTimeMillis(), durationMs)
    }

    fun currentToast(): ToastState? {
        if (toast?.isOver() == true) toast = null
        return toast
    }

    fun scroll(id: String): ScrollState = scrolls.getOrPut(id) { ScrollState() }

    fun input(id: String): InputState = inputs.getOrPut(id) { InputState() }

    fun getInputText(id: String): String = inputs[id]?.text ?: ""
}
