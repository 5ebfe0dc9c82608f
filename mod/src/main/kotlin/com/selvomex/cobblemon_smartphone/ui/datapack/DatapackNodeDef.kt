package com.selvomex.cobblemon_smartphone.ui.datapack

/**
 * One element of a datapack screen. [type] is one of text, button, text_input, row, column, card,
 * list, image, pokemon, divider and spacer; each reads the fields that fit it.
 */
data class DatapackNodeDef(
    val type: String? = null,
    val id: String? = null,
    /** The key of a text_input's value in `{input.x}` and in the packet; [id] when absent. */
    val inputId: String? = null,
    /** The children of a row, column or card, or the row template of a list. */
    val children: List<DatapackNodeDef>? = null,
    /** The text of a text or button, the hint of a text_input; a template. */
    val text: String? = null,
    val size: Float? = null,
    /** A colour: a theme token name ("text_primary") or "#RRGGBB" / "#AARRGGBB". */
    val color: String? = null,
    val bold: Boolean? = null,
    /** "start", "center" or "end". */
    val align: String? = null,
    /** The action a button triggers: a key of the screen's actions, or a shortcut such as "toast:Hi". */
    val action: String? = null,
    /** The name of a built-in icon. */
    val icon: String? = null,
    /** For buttons: "primary" (default) or "surface". */
    val variant: String? = null,
    /** The list a list node repeats its children for. */
    val list: String? = null,
    /** The texture of an image; the species of a pokemon node. Both templates. */
    val texture: String? = null,
    val species: String? = null,
    val width: Float? = null,
    val height: Float? = null,
    val gap: Float? = null,
    /** The node shows only while this condition holds. */
    val visibleIf: String? = null
)
