/*
 * Provides an abstract base for phone-styled screens that rebuild a node tree from scratch on
 * every draw, lay it out inside a design-space screen rectangle and forward mouse, scroll and
 * keyboard input to it. Each draw works out the viewport from the window, then builds and measures
 * the subclass content plus an optional modal box. It hit-tests the mouse to record the hovered
 * id, then paints the shell, bezel, content, toast, tooltip and battery. The draw stores the built
 * trees and several hit rectangles in fields, and the input handlers read those, so input is
 * routed against the layout of the most recent draw. Hover, focus, toasts and text-input handlers
 * persist in a shared HdStateStore because the nodes themselves are thrown away each frame.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneBatteryRenderer
import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneScreen
import com.selvomex.cobblemon_smartphone.energy.getEnergy
import com.selvomex.cobblemon_smartphone.energy.getMaxEnergy
import com.selvomex.cobblemon_smartphone.energy.isInfiniteEnergy
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinHelper
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Base de las pantallas HD del smartphone: construye el árbol HD en cada frame,
 * lo dibuja dentro del marco del teléfono y le reenvía el input.
 */
abstract class HdPhoneScreen(
    protected val color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    title: class_2561 = class_2561.method_43470("Smartphone"),
    private val scaleOverride: Float? = null,
    private val styleOverride: HdUiStyle? = null,
) : class_437(title) {

    /**
     * Chooses the design size, the usable screen rectangle and how the shell is painted; only Free
     * skips the phone frame textures, the top bezel and the battery, and draws its own rounded
     * panel in the given colours instead.
     */
    sealed interface ViewportMode {
        /** Marco compacto (262×414 dp de diseño). */
        data object Compact : ViewportMode

        /** Marco ancho (422×414 dp de diseño). */
        data object Large : ViewportMode

        /** Tamaño de diseño custom, sin marco de teléfono. */
        data class Free(
            val widthDp: Float,
            val heightDp: Float,
            val cornerRadius: Float = 16f,
            val backdropColor: HdColorSpec = HdColorSpec.Token("surface"),
            val borderColor: HdColorSpec = HdColorSpec.Token("primary_border"),
        ) : ViewportMode
    }

    /** Dialog panel opcional sobre la pantalla. */
    data class ModalSpec(
        val title: String,
        val widthDp: Float = 264f,
        val onClose: () -> Unit,
        val buildBody: (HdBuilder) -> Unit,
    )

    /**
     * Holds a lookup built from the constructor argument; inside this initializer the name refers
     * to that argument, while everywhere else it refers to the property below, whose getter calls
     * this lookup on every read, so theme, skin, back navigation and battery follow the live stack
     * rather than the one passed in.
     */
    private val phone = SmartphoneScreen.inventoryStack(smartphoneStack)
    /** The phone as it now stands in the player's inventory, as the home screen reads it. */
    protected val smartphoneStack: class_1799? get() = phone()

    /**
     * Defaults to Large; designSize, screenRectDp, the shell painter and the battery code each
     * read it separately within one draw, so a value that changed between reads would mix layouts.
     */
    protected open val viewportMode: ViewportMode = ViewportMode.Large
    /**
     * When false the back button is neither drawn nor clickable, because renderTopBezel then
     * resets the stored back rectangle to empty.
     */
    protected open val showBezelBackButton: Boolean = true
    /**
     * Only takes effect outside Free mode and when the energy config enables energy.
     */
    protected open val showBezelBattery: Boolean = true
    /** Badge "HD" del borde superior; off por defecto. */
    protected open val showBezelHdBadge: Boolean = false
    /**
     * Painted inside the screen clip before the content tree; a colour whose alpha byte is zero is
     * skipped.
     */
    protected open val screenBackdropOverride: HdColorSpec? = null
    /**
     * Replaces the frame texture the skin helper would resolve, in both Compact and Large.
     */
    protected open val frameOverride: class_2960? = null
    /**
     * Replaces the theme wallpaper; if the given resource is missing, the default wallpaper for
     * the mode is drawn instead, just as for a theme wallpaper.
     */
    protected open val wallpaperOverride: class_2960? = null

    /** Estado compartido del árbol HD (hover, foco, toasts). */
    val stateStore: HdStateStore = HdStateStore()

    /**
     * Trees from the latest draw; input handlers hit-test these, so before the first draw rootNode
     * is null and clicks fall through to the superclass. modalRootNode is null whenever that draw
     * built no modal.
     */
    private var rootNode: HdNode? = null
    private var modalRootNode: HdNode? = null
    /**
     * Hit rectangles in design dp, written during a draw and read by the mouse-down handler; the
     * modal ones go back to EMPTY when no modal was built.
     */
    private var activeModalCloseBounds: HdBounds = HdBounds.EMPTY
    private var activeModalBoxBounds: HdBounds = HdBounds.EMPTY
    private var activeBackBounds: HdBounds = HdBounds.EMPTY
    /**
     * Node that accepted the last mouse-down; it receives drag and release events until the button
     * comes up.
     */
    private var activeDraggedNode: HdNode? = null

    /**
     * Called on every draw with a builder for a full-size column that fills the screen rectangle;
     * nodes made here are dropped on the next draw, so anything that must survive belongs in
     * stateStore or the subclass.
     */
    protected abstract fun buildContent(theme: SmartphoneTheme, builder: HdBuilder)

    /** Override para pantallas con diálogo modal. */
    protected open fun buildModal(theme: SmartphoneTheme): ModalSpec? = null

    /**
     * Runs on a left click inside the bezel back rectangle, after the click sound; the default
     * replaces this screen with a new SmartphoneScreen for the same colour and the current stack.
     */
    protected open fun onBackPressed() {
        class_310.method_1551().method_1507(SmartphoneScreen(color, smartphoneStack))
    }

    override fun method_25421(): Boolean = false

    /**
     * Publishes this phone's stack and colour to SmartphoneHelper for code that reads the current
     * context, and makes sure HdTextLayout has its resources loaded when a resource manager is
     * present.
     */
    override fun method_25426() {
        SmartphoneHelper.setContextSmartphone(smartphoneStack)
        SmartphoneHelper.setContextColor(color)
        field_22787?.method_1478()?.let { HdTextLayout.ensureResourcesLoaded(it) }
    }

    /**
     * Clears the same context values that the opening method set, before delegating to the
     * superclass, so a later screen does not see this phone as current.
     */
    override fun method_25432() {
        SmartphoneHelper.setContextSmartphone(null)
        SmartphoneHelper.setContextColor(null)
        super.method_25432()
    }

    // ── Toasts ──────────────────────────────────────────────────────────────

    fun showToast(
        message: String,
        kind: HdStateStore.ToastKind = HdStateStore.ToastKind.INFO,
        icon: HdIconAtlas.Icon? = null,
        durationMs: Long = 2600L,
    ) {
        // Only records the toast; renderToastDp draws it each frame at the bottom of the screen
        // rectangle while stateStore reports it as current, fading with its alpha.
        stateStore.showToast(message, kind, icon, durationMs)
    }

    // ── Geometría ───────────────────────────────────────────────────────────

    /** Tema resuelto para el smartphone actual. */
    protected val currentTheme: SmartphoneTheme
        get() = SmartphoneThemeHelper.resolveCurrentTheme(smartphoneStack)

    /**
     * An explicit constructor style wins; otherwise the user preference is read again on each
     * call.
     */
    protected fun currentStyle(): HdUiStyle = styleOverride ?: HdUiPreferences.getUiStyle()

    /**
     * Recomputed on every call from the current window and the design size, so window resizes and
     * scale changes apply at once; a constructor scale override takes precedence over the user
     * scale that the scroll handler adjusts.
     */
    protected fun currentViewport(): HdViewport {
        val window = class_310.method_1551().method_22683()
        val (dw, dh) = designSize()
        return HdViewport.compute(
            window.method_4489(),
            window.method_4506(),
            window.method_4495(),
            dw,
            dh,
            scaleOverride ?: HdUiPreferences.getUserScale(),
        )
    }

    protected fun designSize(): Pair<Float, Float> = when (val m = viewportMode) {
        ViewportMode.Compact -> 262f to 414f
        ViewportMode.Large -> 422f to 414f
        is ViewportMode.Free -> m.widthDp to m.heightDp
    }

    /** Rect de la pantalla útil, en dp de diseño. */
    protected fun screenRectDp(): HdBounds = when (val m = viewportMode) {
        // The phone modes share an inset of 40 dp from the left and 48 dp from the top and a
        // height of 340 dp, and Large is 160 dp wider; Free uses the whole design area with no
        // inset.
        ViewportMode.Compact -> HdBounds(40f, 48f, 182f, 340f)
        ViewportMode.Large -> HdBounds(40f, 48f, 342f, 340f)
        is ViewportMode.Free -> HdBounds(0f, 0f, m.widthDp, m.heightDp)
    }

    /** Construye y dispone el árbol del frame (y el modal, si hay); guarda las raíces para el input. */
    private fun buildAndLayout(viewport: HdViewport, theme: SmartphoneTheme): Pair<HdNode, HdNode?> {
        val rect = screenRectDp()
        // The root is rebuilt from scratch on each call, measured against the screen rectangle and
        // then arranged at its origin, so all node bounds are in design dp like the mouse
        // coordinates.
        val root = hdColumn(stateStore, width = HdSizeSpec.Fill, height = HdSizeSpec.Fill) { b ->
            buildContent(theme, b)
        }
        val ctx = HdMeasureContext(viewport.scale, theme.colors)
        root.measure(ctx, rect.width, rect.height)
        root.arrange(rect.x, rect.y, rect.width, rect.height)
        rootNode = root

        // buildModal runs here on each draw and again in the mouse-down and Escape handlers, so it
        // has to give the same answer from the same state each time; a null spec means no modal.
        val modalSpec = buildModal(theme)
        val modal: HdNode? = modalSpec?.let { spec ->
            val maxModalWidth = (rect.width - 24f).coerceAtLeast(120f)
            val modalWidth = spec.widthDp.coerceAtMost(maxModalWidth)
            val box = ColumnNode().apply {
                width = HdSizeSpec.Fixed(modalWidth)
                height = HdSizeSpec.Wrap
                background = HdBackground(
                    fill = HdColorSpec.Token("surface"),
                    radius = 13f, alpha = 0.9f,
                    borderColor = HdColorSpec.Token("primary_border"),
                    shadowDp = 12f, shadowOffsetY = 3f,
                    shadowColor = HdColorSpec.Fixed(0x60000000),
                )
            }
            // The header row puts the title in a weighted cell so the close icon sits at the right
            // edge; the icon has no click handler of its own, and closing is detected through the
            // stored close rectangle instead.
            val b = HdBuilder(box, stateStore)
            b.row(align = HdAlign.CENTER, padding = HdPadding.symmetric(12f, 8.5f), width = HdSizeSpec.Fill) { header ->
                header.text(spec.title, fontSizeDp = 10.6f, weight = HdTextLayout.Weight.BOLD,
                    color = HdColorSpec.Token("text_dark")) { width = HdSizeSpec.Weight(1f) }
                header.icon(HdIconAtlas.Icon.CLOSE, sizeDp = 11.5f, tint = HdColorSpec.Token("text_dark_muted"))
            }
            b.divider(alpha = 0.8f, color = HdColorSpec.Token("primary_border", 0.45f))
            // Body content from the spec goes into its own padded, stretching column, so it shares
            // the box width below the divider.
            val body = ColumnNode(spacing = 6f, crossAlign = HdAlign.STRETCH).apply {
                width = HdSizeSpec.Fill
                padding = HdPadding.all(12f)
            }
            spec.buildBody(HdBuilder(body, stateStore))
            box.add(body)
            // Height is capped at the rectangle height minus 24 dp, with a floor of 80; both phone
            // modes give 316 dp.
            box.measure(ctx, modalWidth, (rect.height - 24f).coerceAtLeast(80f))
            // Centres the box in the screen rectangle; for example, a box measuring 264 dp wide in
            // Large lands at x = 40 + (342 − 264) / 2 = 79.
            val bx = rect.x + (rect.width - box.measuredWidth) * 0.5f
            val by = rect.y + (rect.height - box.measuredHeight) * 0.5f
            box.arrange(bx, by, box.measuredWidth, box.measuredHeight)
            activeModalBoxBounds = box.bounds
            // The close target is a 24 dp square, 4 dp below the top edge and 4 dp in from the
            // right, covering the header icon with some slack.
            activeModalCloseBounds = HdBounds(box.bounds.right - 28f, box.bounds.y + 4f, 24f, 24f)
            box
        }
        // Cleared here rather than in the let block, which does not run for a null spec.
        if (modalSpec == null) {
            activeModalBoxBounds = HdBounds.EMPTY
            activeModalCloseBounds = HdBounds.EMPTY
        }
        modalRootNode = modal
        return root to modal
    }

    // ── Render ──────────────────────────────────────────────────────────────

    override fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Viewport, theme and style are resolved once per draw, and the style is stored in
        // HdTextLayout's shared field before anything is built or drawn.
        val viewport = currentViewport()
        val theme = currentTheme
        val style = currentStyle()
        HdTextLayout.activeStyle = style

        // Mouse position converted to design dp, the same space as node bounds and the screen
        // rectangle.
        val mouseDpX = viewport.mcGuiMouseToDpX(mouseX.toDouble())
        val mouseDpY = viewport.mcGuiMouseToDpY(mouseY.toDouble())

        val (root, modalNode) = buildAndLayout(viewport, theme)
        val rect = screenRectDp()

        // Only the modal tree is hit-tested while a modal is open, so content beneath it never
        // shows hover. The hovered id comes from the last node in the hit path that has an id, and
        // it is written to stateStore before rendering so nodes can read it in this same draw.
        val activeTree = modalNode ?: root
        val hitPath = ArrayList<HdNode>()
        activeTree.hitTest(mouseDpX, mouseDpY, hitPath)
        val hoveredNode = hitPath.lastOrNull { it.id != null }
        stateStore.hoveredId = hoveredNode?.id

        // begin and end bracket every canvas call; end runs in finally, so an exception while
        // painting still closes the canvas.
        val canvas = HdCanvas(viewport, style)
        canvas.begin(guiGraphics)
        try {
            renderShellAndWallpaper(canvas, theme, rect)
            // Free mode has no bezel, so activeBackBounds is never refreshed there.
            if (viewportMode !is ViewportMode.Free) renderTopBezel(canvas, theme, rect, mouseDpX, mouseDpY)

            val ctx = HdRenderContext(canvas, guiGraphics, theme.colors, stateStore, mouseDpX, mouseDpY,
                isModalOverlayOpen = modalNode != null)
            // pushClip reports whether the clipped area is visible; when it isn't, nothing inside
            // is drawn, but popClip still runs.
            val visible = canvas.pushClip(rect.x, rect.y, rect.width, rect.height)
            try {
                if (visible) {
                    // Backdrop opcional por pantalla.
                    screenBackdropOverride?.resolve(theme.colors)?.let { bg ->
                        if ((bg ushr 24) > 0) canvas.rect(rect.x, rect.y, rect.width, rect.height, bg)
                    }
                    root.render(ctx)
                    if (modalNode != null) {
                        // A fixed fill covering the whole screen rectangle is painted between the
                        // root tree and the modal box, so the modal is drawn on top of it.
                        canvas.rect(rect.x, rect.y, rect.width, rect.height, 0x9907101C.toInt())
                        modalNode.render(ctx)
                    }
                    // The toast is drawn last inside the clip, above both the content and any
                    // modal.
                    stateStore.currentToast()?.let { renderToastDp(canvas, theme, rect, it) }
                }
            } finally {
                canvas.popClip()
            }
            // The tooltip text comes from the first node with a non-blank tooltip, searching the
            // hit path from the end; it is drawn after the clip is popped and is hidden while a
            // modal is open.
            if (modalNode == null) {
                hitPath.asReversed().firstNotNullOfOrNull { it.tooltip }?.takeIf { it.isNotBlank() }?.let {
                    renderTooltipDp(canvas, rect, it, mouseDpX, mouseDpY)
                }
            }
        } finally {
            canvas.end()
        }
        // Batería del marco, escalada al tamaño de la textura del bezel.
        if (viewportMode !is ViewportMode.Free && showBezelBattery &&
            CobblemonSmartphone.config.energy.enableEnergy
        ) {
            // The battery renderer works in bezel texture pixels. Both layouts map to 2 dp per
            // pixel (422/211, 262/131 and 414/207), and sx and sy pass that factor through the
            // viewport's toMcGuiScale for the pose scale.
            val large = viewportMode == ViewportMode.Large
            val texW = if (large) 211f else 131f
            val texH = 207f
            val (dw, dh) = designSize()
            val sx = viewport.toMcGuiScale(dw / texW)
            val sy = viewport.toMcGuiScale(dh / texH)
            // The pose is moved to the design origin and scaled, so the renderer draws at texture
            // coordinates (0, 0); the push and pop keep the transform from leaking into later
            // drawing.
            val mx = viewport.toMcGuiX(0f)
            val my = viewport.toMcGuiY(0f)
            val pose = guiGraphics.method_51448()
            pose.method_22903()
            pose.method_46416(mx, my, 0f)
            pose.method_22905(sx, sy, 1f)
            SmartphoneBatteryRenderer.render(guiGraphics, 0, 0, large, smartphoneStack)
            pose.method_22909()
            // Hover is tested in texture pixels by dividing the dp mouse position by the same
            // factor; a mouse at (100, 60) dp becomes (50, 30). The check is skipped while a modal
            // is open.
            if (modalNode == null) {
                // mouse en coordenadas de la textura del bezel
                val texMouseX = (mouseDpX / (dw / texW)).toInt()
                val texMouseY = (mouseDpY / (dh / texH)).toInt()
                if (SmartphoneBatteryRenderer.isHovered(0, 0, texMouseX, texMouseY, large)) {
                    val sp = SmartphoneBatteryRenderer.resolveSmartphone(smartphoneStack)
                    if (sp != null) {
                        val energy = getEnergy(sp)
                        val max = getMaxEnergy(sp)
                        val tooltip = if (isInfiniteEnergy(sp)) {
                            class_2561.method_43471("tooltip.cobblemon_smartphone.energy_rotom_infinite")
                        } else {
                            // The percentage is truncated toward zero and is 0 when max is not
                            // positive: 750 of 1000 gives 75, and 999 of 1000 gives 99. Energy and
                            // max are formatted with grouping separators for the default locale.
                            val pct = if (max > 0) (energy.toDouble() / max * 100).toInt() else 0
                            class_2561.method_43469(
                                "tooltip.cobblemon_smartphone.energy_status",
                                String.format("%,d", energy), String.format("%,d", max), pct,
                            )
                        }
                        // Drawn at the raw GUI mouse coordinates, since this tooltip goes through
                        // guiGraphics rather than the dp canvas.
                        guiGraphics.method_51438(field_22793, tooltip, mouseX, mouseY)
                    }
                }
            }
        }
    }

    /**
     * Free draws a shadowed rounded panel that fills the design area. The phone modes draw the
     * wallpaper and then the frame over it at full design size, both with nearest filtering.
     * Compact and Large differ only in which theme wallpaper, default and skin frame they pick.
     */
    private fun renderShellAndWallpaper(canvas: HdCanvas, theme: SmartphoneTheme, rect: HdBounds) {
        val (dw, dh) = designSize()
        when (val mode = viewportMode) {
            is ViewportMode.Free -> {
                canvas.shadow(0f, 0f, dw, dh, mode.cornerRadius, 14f, 4f, 0x55000000)
                canvas.rect(
                    0f, 0f, dw, dh, mode.backdropColor.resolve(theme.colors),
                    radius = mode.cornerRadius, borderWidth = 1f,
                    borderColor = mode.borderColor.resolve(theme.colors),
                )
            }

            // Compact y Large pintan el wallpaper y encima el marco del skin resuelto.
            ViewportMode.Compact -> {
                val resources = class_310.method_1551().method_1478()
                val wallpaper = wallpaperOverride ?: theme.wallpaper
                // A wallpaper id with no resource behind it falls back to the default, so a
                // missing theme or override texture still shows a picture.
                val wallTexture = if (resources.method_14486(wallpaper).isPresent) wallpaper else SmartphoneTheme.DEFAULT_WALLPAPER
                val frameTexture = frameOverride
                    ?: SmartphoneSkinHelper.resolveFrameTexture(smartphoneStack, theme, color)
                canvas.texture(wallTexture, 0f, 0f, dw, dh, filter = HdCanvas.TextureFilter.NEAREST)
                canvas.texture(frameTexture, 0f, 0f, dw, dh, filter = HdCanvas.TextureFilter.NEAREST)
            }

            ViewportMode.Large -> {
                val resources = class_310.method_1551().method_1478()
                val wallpaper = wallpaperOverride ?: theme.getLargeWallpaperTexture()
                val wallTexture = if (resources.method_14486(wallpaper).isPresent) wallpaper else SmartphoneTheme.DEFAULT_LARGE_WALLPAPER
                val frameTexture = frameOverride
                    ?: SmartphoneSkinHelper.resolveLargeFrameTexture(smartphoneStack, theme, color)
                canvas.texture(wallTexture, 0f, 0f, dw, dh, filter = HdCanvas.TextureFilter.NEAREST)
                canvas.texture(frameTexture, 0f, 0f, dw, dh, filter = HdCanvas.TextureFilter.NEAREST)
            }
        }
    }

    /**
     * Only the back button is drawn here. It sits 5 dp inside the screen's left edge, and its top
     * is at 33 dp in Compact and 29 dp in Large, measured from the design origin and so above the
     * 48 dp screen top. It is 50 by 15 dp, and its rectangle is stored for the mouse-down handler.
     */
    private fun renderTopBezel(canvas: HdCanvas, theme: SmartphoneTheme, rect: HdBounds, mouseX: Float, mouseY: Float) {
        val colors = theme.colors
        val bandHeight = 27f

        // Botón atrás: vuelve al smartphone principal.
        if (showBezelBackButton) {
            val backX = rect.x + 5f
            val backY = if (viewportMode == ViewportMode.Compact) bandHeight + 6f else bandHeight + 2f
            val backBounds = HdBounds(backX, backY, 50f, 15f)
            activeBackBounds = backBounds
            val hovered = backBounds.contains(mouseX, mouseY)
            if (hovered) {
                canvas.rect(backBounds.x, backBounds.y, backBounds.width, backBounds.height,
                    0x26FFFFFF, radius = 5f)
            }
            // Leading '<', '«' and spaces are stripped from the translated label because the BACK
            // icon already stands in front of it.
            val backLabel = class_2561.method_43471("cobblemon_smartphone.social.back").string
                .trimStart('<', '«', ' ')
            canvas.icon(HdIconAtlas.Icon.BACK, backBounds.x + 2f, backBounds.y + 2f, 11f,
                if (hovered) colors.gold else colors.textPrimary)
            canvas.text(backLabel, backBounds.x + 14f, backBounds.y + 3f,
                fontSize = 8.8f, color = if (hovered) colors.gold else colors.textPrimary, weight = HdTextLayout.Weight.BOLD)
        } else {
            activeBackBounds = HdBounds.EMPTY
        }

    }

    /**
     * Keeps the plate inside the screen rectangle with a 2 dp margin. Width is capped at 220 dp
     * and at the rectangle width minus 12, with a 40 dp floor, so Large allows 220 and Compact
     * 170. Text wraps to that width minus 14 dp of padding; if wrapping yields no lines, the raw
     * string is used as a single line.
     */
    private fun renderTooltipDp(canvas: HdCanvas, rect: HdBounds, tooltip: String, mouseX: Float, mouseY: Float) {
        // Envuelve el texto, queda bajo el cursor y se clampa al rect de la pantalla.
        val fontSize = 8.6f
        val weight = HdTextLayout.Weight.MEDIUM
        val padX = 7f
        val padY = 4.5f
        val lineGap = 1.5f

        val maxWidth = (rect.width - 12f).coerceAtMost(220f).coerceAtLeast(40f)
        val maxTextWidth = (maxWidth - padX * 2f).coerceAtLeast(16f)
        val lines = HdTextLayout.wrapPlainText(
            tooltip, maxTextWidth, fontSize, weight, canvas.viewport.scale,
        ).ifEmpty { listOf(tooltip) }

        val lineHeight = canvas.lineHeight(fontSize, weight)
        val textWidth = lines.maxOf { canvas.measureText(it, fontSize, weight) }
        val plateWidth = (textWidth + padX * 2f).coerceAtMost(maxWidth)
        // One line gives lineHeight + 9 dp, raised to 18 if smaller; each further line adds
        // lineHeight + 1.5.
        val plateHeight = (lines.size * lineHeight + (lines.size - 1) * lineGap + padY * 2f).coerceAtLeast(18f)

        val minX = rect.x + 2f
        val minY = rect.y + 2f
        // The coerceAtLeast guards keep the range valid when the plate is larger than the
        // rectangle, so coerceIn never receives a max below its min.
        val maxX = (rect.right - plateWidth - 2f).coerceAtLeast(minX)
        val maxY = (rect.bottom - plateHeight - 2f).coerceAtLeast(minY)
        val plateX = (mouseX + 8f).coerceIn(minX, maxX)
        // Prefers 12 dp below the cursor; if that would cross the bottom margin, it flips to 6 dp
        // above, and the clamp then corrects whatever still falls outside.
        val preferredY = if (mouseY + 12f + plateHeight <= rect.bottom - 2f) {
            mouseY + 12f
        } else {
            mouseY - plateHeight - 6f
        }
        val plateY = preferredY.coerceIn(minY, maxY)

        canvas.shadow(plateX, plateY, plateWidth, plateHeight, 6f, 5f, 1.5f, 0x55000000)
        canvas.rect(plateX, plateY, plateWidth, plateHeight, 0xEE101824.toInt(),
            radius = 6f, borderWidth = 0.7f, borderColor = 0x55FFFFFF)
        lines.forEachIndexed { index, line ->
            val lineY = plateY + (plateHeight - (lines.size * lineHeight + (lines.size - 1) * lineGap)) * 0.5f +
                index * (lineHeight + lineGap)
            canvas.text(line, plateX + padX, lineY, fontSize = fontSize, color = 0xFFFFFFFF.toInt(), weight = weight)
        }
    }

    /**
     * Returns early once the toast alpha is at or below 0.01, so a fully faded toast costs no
     * drawing; every colour below is multiplied by that alpha, giving a uniform fade.
     */
    private fun renderToastDp(canvas: HdCanvas, theme: SmartphoneTheme, rect: HdBounds, toast: HdStateStore.ToastState) {
        val alpha = toast.alpha()
        if (alpha <= 0.01f) return
        val colors = theme.colors
        // Warning uses a fixed colour; the other kinds take theme colours.
        val accent = when (toast.kind) {
            HdStateStore.ToastKind.INFO -> colors.primary
            HdStateStore.ToastKind.SUCCESS -> colors.success
            HdStateStore.ToastKind.WARNING -> 0xFFD97706.toInt()
            HdStateStore.ToastKind.ERROR -> colors.danger
        }
        val fontSize = 8.8f
        val padX = 9f
        // Without an icon, both icon width and gap are zero, so the text starts right after the
        // left padding.
        val iconSize = if (toast.icon != null) 11f else 0f
        val iconGap = if (toast.icon != null) 5f else 0f
        val height = 22f
        // Large gives a 318 dp maximum width. With an icon, the text may take 318 − 18 − 11 − 5 =
        // 284 dp and is truncated beyond that, with a floor of 24.
        val maxWidth = (rect.width - 24f).coerceAtLeast(80f)
        val maxTextWidth = (maxWidth - padX * 2f - iconSize - iconGap).coerceAtLeast(24f)
        val message = canvas.truncate(toast.message, maxTextWidth, fontSize, HdTextLayout.Weight.BOLD)
        val textWidth = canvas.measureText(message, fontSize, HdTextLayout.Weight.BOLD)
        val width = (textWidth + padX * 2f + iconSize + iconGap).coerceAtMost(maxWidth)
        // Centred horizontally and placed 34 dp above the rectangle's bottom: a 22 dp plate plus a
        // 12 dp margin.
        val x = rect.x + (rect.width - width) * 0.5f
        val y = rect.bottom - height - 12f

        canvas.shadow(x, y, width, height, 10f, 6f, 2f, HdColors.multiplyAlpha(0x66000000, alpha))
        canvas.rect(x, y, width, height, HdColors.multiplyAlpha(0xEE101824.toInt(), alpha),
            radius = 10f, borderWidth = 1f, borderColor = HdColors.multiplyAlpha(accent, alpha * 0.9f))
        var cursorX = x + padX
        toast.icon?.let { icon ->
            canvas.icon(icon, cursorX, y + (height - iconSize) * 0.5f, iconSize, HdColors.multiplyAlpha(accent, alpha))
            cursorX += iconSize + iconGap
        }
        val lineHeight = canvas.lineHeight(fontSize, HdTextLayout.Weight.BOLD)
        canvas.text(message, cursorX, y + (height - lineHeight) * 0.5f, fontSize = fontSize,
            color = HdColors.multiplyAlpha(0xFFFFFFFF.toInt(), alpha), weight = HdTextLayout.Weight.BOLD)
    }

    // ── Input → árbol HD ────────────────────────────────────────────────────

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Sets the style itself because it may run with no draw in between. Coordinates go to dp
        // through a fresh viewport, while the hit rectangles and trees come from the last draw.
        HdTextLayout.activeStyle = currentStyle()
        val viewport = currentViewport()
        val dpX = viewport.mcGuiMouseToDpX(mouseX); val dpY = viewport.mcGuiMouseToDpY(mouseY)

        val theme = currentTheme
        val modalSpec = buildModal(theme)
        val modalTree = modalRootNode
        // A modal needs both a current spec and a tree from the last draw; if only the spec
        // exists, the click is handled as if no modal were open.
        if (modalSpec != null && modalTree != null) {
            // Cerrar solo con la X o click fuera del cuadro; clicks adentro van al árbol modal.
            if (activeModalCloseBounds.contains(dpX, dpY) || !activeModalBoxBounds.contains(dpX, dpY)) {
                // Closing plays the click sound and calls onClose for any mouse button, not only
                // the left one.
                playClickSound()
                modalSpec.onClose()
                return true
            }
            val modalHits = ArrayList<HdNode>()
            modalTree.hitTest(dpX, dpY, modalHits)
            // Nodes are offered the click from the end of the hit path backwards, and the first
            // one that accepts becomes the drag target.
            for (node in modalHits.asReversed()) {
                if (node.onMouseDown(dpX, dpY, button, stateStore)) {
                    activeDraggedNode = node
                    return true
                }
            }
            // Every click while the modal is open is consumed, so neither the back button nor the
            // content tree sees it.
            return true
        }

        // Only the left button triggers back navigation.
        if (button == 0 && activeBackBounds.contains(dpX, dpY)) {
            playClickSound()
            onBackPressed()
            return true
        }

        val root = rootNode ?: return super.method_25402(mouseX, mouseY, button)
        val hits = ArrayList<HdNode>()
        root.hitTest(dpX, dpY, hits)
        var consumed = false
        for (node in hits.asReversed()) {
            if (node.onMouseDown(dpX, dpY, button, stateStore)) {
                activeDraggedNode = node
                // A text input keeps focus when it takes the click; any other node that accepts
                // the click clears focus.
                if (node !is TextInputNode) stateStore.clearFocus()
                consumed = true
                break
            }
        }
        // Click que nadie consume = desenfocar.
        if (!consumed) stateStore.clearFocus()
        return consumed || super.method_25402(mouseX, mouseY, button)
    }

    /**
     * Only the node that accepted the mouse-down gets drag events, even after the pointer has left
     * its bounds; with none, drags go to the superclass.
     */
    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        val dragNode = activeDraggedNode
            ?: return super.method_25403(mouseX, mouseY, button, dragX, dragY)
        val viewport = currentViewport()
        val dpX = viewport.mcGuiMouseToDpX(mouseX)
        val dpY = viewport.mcGuiMouseToDpY(mouseY)
        return dragNode.onMouseDrag(dpX, dpY, stateStore) || super.method_25403(mouseX, mouseY, button, dragX, dragY)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // The drag target is cleared before onMouseUp, so it is released even if the node returns
        // false or throws.
        val dragNode = activeDraggedNode
        activeDraggedNode = null
        if (dragNode != null) {
            val viewport = currentViewport()
            val dpX = viewport.mcGuiMouseToDpX(mouseX)
            val dpY = viewport.mcGuiMouseToDpY(mouseY)
            if (dragNode.onMouseUp(dpX, dpY, button, stateStore)) return true
        }
        return super.method_25406(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // Horizontal-only scrolling goes straight to the superclass.
        if (verticalAmount == 0.0) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
        // ctrl+scroll ajusta la escala de UI del usuario antes de que los nodos reciban el scroll.
        if (class_437.method_25441()) {
            // Each event changes the scale by 0.05 in the scroll direction, whatever the amount;
            // unless a constructor override is set, the new value takes effect on the next draw
            // when currentViewport reads it.
            HdUiPreferences.adjustUserScale(if (verticalAmount > 0) 0.05f else -0.05f)
            return true
        }
        val viewport = currentViewport()
        val dpX = viewport.mcGuiMouseToDpX(mouseX)
        val dpY = viewport.mcGuiMouseToDpY(mouseY)
        // Uses the stored modal tree when the last draw had one, so scrolling under an open modal
        // never reaches the content tree.
        val activeTree = modalRootNode ?: rootNode ?: return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
        val hits = ArrayList<HdNode>()
        activeTree.hitTest(dpX, dpY, hits)
        // The first node from the end of the hit path that accepts the scroll stops it from going
        // further.
        for (node in hits.asReversed()) {
            if (node.onScroll(dpX, dpY, verticalAmount, stateStore)) return true
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape first closes a modal, then clears text focus; only when neither applies does it
        // go on to the input handler and then the superclass.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            val modalSpec = buildModal(currentTheme)
            if (modalSpec != null) {
                modalSpec.onClose()
                return true
            }
            if (stateStore.focusedId != null) {
                stateStore.clearFocus(); return true
            }
        }
        // Other keys, and Escape with nothing to close, go to the input handler registered in
        // stateStore; a true result consumes the key.
        if (stateStore.activeInputHandler?.invoke(HdStateStore.TextInputKeyEvent(keyCode, scanCode, modifiers)) == true) return true
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_25400(codePoint: Char, modifiers: Int): Boolean {
        // Typed characters go to the character handler registered in stateStore, if there is one.
        if (stateStore.activeCharHandler?.invoke(codePoint) == true) return true
        return super.method_25400(codePoint, modifiers)
    }

    /**
     * Plays the Cobblemon click sound at half volume and normal pitch on the entity held in
     * field_1724; nothing plays when that is null.
     */
    protected fun playClickSound() {
        class_310.method_1551().field_1724?.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5f, 1f)
    }
}
