package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import net.minecraft.class_2960
import java.util.UUID

/**
 * Builds HD nodes into [parent], in call order. Container calls take a block whose receiver is the
 * new node and whose parameter is a builder for its children; leaf calls take an optional
 * configure block on the new node. Every call returns the node it added.
 */
class HdBuilder(private val parent: HdContainerNode, val state: HdStateStore) {

    private fun <T : HdNode> add(node: T): T {
        parent.add(node)
        return node
    }

    private fun <T : HdContainerNode> container(node: T, block: T.(HdBuilder) -> Unit): T {
        add(node)
        node.block(HdBuilder(node, state))
        return node
    }

    /** Children top to bottom; [align] places them across, [justify] along the column. */
    fun column(
        gap: Float = 0f,
        align: HdAlign = HdAlign.START,
        justify: HdAlign = HdAlign.START,
        padding: HdPadding = HdPadding.NONE,
        width: HdSizeSpec = HdSizeSpec.Wrap,
        height: HdSizeSpec = HdSizeSpec.Wrap,
        background: HdBackground? = null,
        block: ColumnNode.(HdBuilder) -> Unit,
    ): ColumnNode = container(ColumnNode(gap, align).also {
        it.mainAlign = justify; it.padding = padding; it.width = width; it.height = height; it.background = background
    }, block)

    /** Children left to right; [align] places them vertically, [justify] along the row. */
    fun row(
        gap: Float = 0f,
        align: HdAlign = HdAlign.START,
        justify: HdAlign = HdAlign.START,
        padding: HdPadding = HdPadding.NONE,
        width: HdSizeSpec = HdSizeSpec.Wrap,
        height: HdSizeSpec = HdSizeSpec.Wrap,
        background: HdBackground? = null,
        block: RowNode.(HdBuilder) -> Unit,
    ): RowNode = container(RowNode(gap, align).also {
        it.mainAlign = justify; it.padding = padding; it.width = width; it.height = height; it.background = background
    }, block)

    /** Children stacked on each other. */
    fun stack(
        hAlign: HdAlign = HdAlign.START,
        vAlign: HdAlign = HdAlign.START,
        width: HdSizeSpec = HdSizeSpec.Wrap,
        height: HdSizeSpec = HdSizeSpec.Wrap,
        block: StackNode.(HdBuilder) -> Unit,
    ): StackNode = container(StackNode(hAlign, vAlign).also { it.width = width; it.height = height }, block)

    /**
     * A full-width column on a rounded surface with a border and a shadow [elevation] dp deep.
     * With [onClick] the whole card is clickable and lightens under the mouse.
     */
    fun card(
        gap: Float = 6f,
        padding: HdPadding = HdPadding.all(10f),
        radiusDp: Float = 12f,
        elevation: Float = 2f,
        onClick: (() -> Unit)? = null,
        block: ColumnNode.(HdBuilder) -> Unit,
    ): ColumnNode {
        val bg = HdBackground(
            HdColorSpec.Token("surface"), radius = radiusDp,
            borderWidthDp = 0.8f, borderColor = HdColorSpec.Token("primary_border", 0.6f),
            shadowDp = elevation * 2f, shadowOffsetY = elevation * 0.5f, shadowColor = HdColorSpec.Fixed(0x30000000),
        )
        return container(ColumnNode(gap).also {
            it.padding = padding
            it.width = HdSizeSpec.Fill
            it.background = bg
            it.onClick = onClick
            if (onClick != null) it.hoverBackground = bg.copy(fill = HdColorSpec.Token("surface_hover"))
        }, block)
    }

    /**
     * A full-width column that takes the height left over and scrolls; its offset is kept in the
     * state store under [id]. [onLoadMore] runs when a scroll down nears the bottom.
     */
    fun scroll(
        id: String,
        gap: Float = 0f,
        padding: HdPadding = HdPadding.NONE,
        onLoadMore: (() -> Unit)? = null,
        block: ScrollNode.(HdBuilder) -> Unit,
    ): ScrollNode = container(ScrollNode(id, state, gap, onLoadMore).also { it.padding = padding }, block)

    fun text(
        text: String,
        fontSizeDp: Float = 9f,
        weight: HdTextLayout.Weight = HdTextLayout.Weight.REGULAR,
        color: HdColorSpec = HdColorSpec.Token("text_dark"),
        wrap: Boolean = false,
        align: HdAlign = HdAlign.START,
        shadow: Boolean = false,
        hashtags: Boolean = false,
        onHashtagClick: ((String) -> Unit)? = null,
        configure: TextNode.(TextNode) -> Unit = {},
    ): TextNode = add(TextNode(text, fontSizeDp, weight, color, wrap, align).also {
        it.shadow = shadow; it.hashtags = hashtags; it.onHashtagClick = onHashtagClick
        it.configure(it)
    })

    fun icon(
        icon: HdIconAtlas.Icon,
        sizeDp: Float = 12f,
        tint: HdColorSpec = HdColorSpec.Token("text_dark"),
    ): IconNode = add(IconNode(icon, sizeDp, tint))

    fun button(
        label: String? = null,
        icon: HdIconAtlas.Icon? = null,
        variant: ButtonNode.Variant = ButtonNode.Variant.PRIMARY,
        fontSizeDp: Float = 9f,
        radiusDp: Float = 8f,
        enabled: Boolean = true,
        onClick: (() -> Unit)? = null,
        configure: ButtonNode.(ButtonNode) -> Unit = {},
    ): ButtonNode = add(ButtonNode(label, icon, variant, fontSizeDp, radiusDp, enabled).also {
        it.onClick = onClick
        it.configure(it)
    })

    /** A small round toggle-style button: filled when [selected], plain otherwise. */
    fun pill(
        text: String,
        icon: HdIconAtlas.Icon? = null,
        selected: Boolean = false,
        onClick: (() -> Unit)? = null,
        configure: ButtonNode.(ButtonNode) -> Unit = {},
    ): ButtonNode = button(
        text, icon, if (selected) ButtonNode.Variant.PRIMARY else ButtonNode.Variant.GHOST, 8.2f, 10f, true, onClick,
    ) {
        padding = HdPadding.symmetric(8f, 3.5f)
        iconSizeDp = 10f
        configure(it)
    }

    fun avatar(uuid: UUID, playerName: String, skinUrl: String? = null, sizeDp: Float = 24f): AvatarNode =
        add(AvatarNode(uuid, playerName, skinUrl, sizeDp))

    fun pokemonView(
        species: String,
        aspects: Set<String> = emptySet(),
        sizeDp: Float = 56f,
        state: FloatingState = FloatingState(),
    ): PokemonViewNode = add(PokemonViewNode(species, aspects, sizeDp, floatingState = state))

    fun image(
        texture: class_2960,
        widthDp: Float,
        heightDp: Float,
        radius: Float = 0f,
        filter: HdCanvas.TextureFilter = HdCanvas.TextureFilter.LINEAR,
        configure: ImageNode.(ImageNode) -> Unit = {},
    ): ImageNode = add(ImageNode(texture, widthDp, heightDp, radius = radius, filter = filter).also { it.configure(it) })

    fun appIcon(theme: SmartphoneTheme, actionId: String?, texture: class_2960, size: Float = 30f, alpha: Float = 1f): AppIconNode =
        add(AppIconNode(theme, actionId, texture, size, alpha))

    fun divider(
        thickness: Float = 1f,
        color: HdColorSpec = HdColorSpec.Token("primary_border"),
        alpha: Float = 1f,
    ): DividerNode = add(DividerNode(thickness, color, alpha))

    /** With [flex] the spacer takes that weight of the leftover space, else [width] dp across. */
    fun spacer(flex: Float = 0f, width: Float = 0f): SpacerNode = add(SpacerNode().also {
        if (flex > 0f) {
            if (parent is ColumnNode) it.height = HdSizeSpec.Weight(flex) else it.width = HdSizeSpec.Weight(flex)
        } else {
            it.width = HdSizeSpec.Fixed(width)
        }
    })

    fun progressBar(
        fraction: Float,
        height: Float = 6f,
        configure: ProgressBarNode.(ProgressBarNode) -> Unit = {},
    ): ProgressBarNode = add(ProgressBarNode(fraction).also {
        it.width = HdSizeSpec.Fill
        it.height = HdSizeSpec.Fixed(height)
        it.configure(it)
    })

    fun tabs(
        items: List<TabsNode.TabItem>,
        selectedId: String,
        style: TabsNode.Style = TabsNode.Style.FLOATING_DOCK,
        onSelect: (String) -> Unit,
    ): TabsNode = add(TabsNode(items, selectedId, style, onSelect))

    fun textInput(
        id: String,
        placeholder: String = "",
        maxLength: Int = 256,
        onSubmit: ((String) -> Unit)? = null,
        configure: TextInputNode.(TextInputNode) -> Unit = {},
    ): TextInputNode = add(TextInputNode(id, placeholder, maxLength, onSubmit).also { it.configure(it) })

    fun switch(checked: Boolean, enabled: Boolean = true, onToggle: (Boolean) -> Unit): SwitchNode =
        add(SwitchNode(checked, enabled, onToggle))

    fun grid(
        columns: Int,
        spacingDp: Float = 0f,
        runSpacingDp: Float = 0f,
        width: HdSizeSpec = HdSizeSpec.Fill,
        block: GridNode.(HdBuilder) -> Unit,
    ): GridNode = container(GridNode(columns, spacingDp, runSpacingDp).also { it.width = width }, block)

    fun flowRow(
        spacingDp: Float = 0f,
        runSpacingDp: Float = 0f,
        width: HdSizeSpec = HdSizeSpec.Fill,
        block: FlowRowNode.(HdBuilder) -> Unit,
    ): FlowRowNode = container(FlowRowNode(spacingDp, runSpacingDp).also { it.width = width }, block)

    /**
     * The screen's title bar: an icon on a tinted square, the title over an optional subtitle,
     * and at the right whatever [actions] adds.
     */
    fun appHeader(
        title: String,
        subtitle: String? = null,
        icon: HdIconAtlas.Icon? = null,
        iconColor: HdColorSpec = HdColorSpec.Token("primary"),
        actions: RowNode.(HdBuilder) -> Unit = {},
    ): RowNode = row(
        gap = 7f, align = HdAlign.CENTER, padding = HdPadding.symmetric(9f, 6f), width = HdSizeSpec.Fill,
        background = HdBackground(HdColorSpec.Token("surface"), alpha = 0.92f, borderWidthDp = 0.6f,
            borderColor = HdColorSpec.Token("primary_border", 0.5f)),
    ) { header ->
        if (icon != null) {
            header.stack(HdAlign.CENTER, HdAlign.CENTER, HdSizeSpec.Fixed(22f), HdSizeSpec.Fixed(22f)) { box ->
                background = HdBackground(iconColor, radius = 7f, alpha = 0.16f)
                box.icon(icon, 12f, iconColor)
            }
        }
        header.column(gap = 0.5f, width = HdSizeSpec.Weight(1f)) { titles ->
            titles.text(title, 10.8f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark"))
            if (!subtitle.isNullOrBlank()) titles.text(subtitle, 7.6f, color = HdColorSpec.Token("text_dark_muted"))
        }
        header.row(gap = 4f, align = HdAlign.CENTER) { actionsBuilder -> actions(actionsBuilder) }
    }

    /** A centred placeholder for an empty list: optional icon, [text] and a smaller [sub] line. */
    fun emptyState(text: String, sub: String? = null, icon: HdIconAtlas.Icon? = null): ColumnNode = column(
        gap = 5f, align = HdAlign.CENTER, padding = HdPadding.symmetric(12f, 28f), width = HdSizeSpec.Fill,
    ) { col ->
        if (icon != null) col.icon(icon, 22f, HdColorSpec.Token("text_dark_muted"))
        col.text(text, 9.6f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark"), wrap = true, align = HdAlign.CENTER)
        if (!sub.isNullOrBlank()) col.text(sub, 7.8f, color = HdColorSpec.Token("text_dark_muted"), wrap = true, align = HdAlign.CENTER)
    }
}

/** The root of a frame's tree: a column of the given size built by [block]. */
fun hdColumn(
    state: HdStateStore,
    width: HdSizeSpec = HdSizeSpec.Fill,
    height: HdSizeSpec = HdSizeSpec.Wrap,
    block: (HdBuilder) -> Unit,
): ColumnNode {
    val root = ColumnNode().also { it.width = width; it.height = height }
    block(HdBuilder(root, state))
    return root
}
