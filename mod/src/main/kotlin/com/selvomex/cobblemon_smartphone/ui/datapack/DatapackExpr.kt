package com.selvomex.cobblemon_smartphone.ui.datapack

/**
 * Templates and conditions of datapack screens. A template replaces `{key}` by its value: `{state.x}`,
 * `{input.x}` and `{item.x}` read the screen state, the inputs and the current list row (empty when
 * unset), any other key a placeholder. Unknown placeholders stay as written.
 */
object DatapackExpr {
    private val TOKEN = Regex("\\{([A-Za-z0-9_.:-]+)}")
    private const val MAX_COMMAND_INPUT = 128

    data class EvalContext(
        val placeholders: Map<String, String>,
        val lists: Map<String, List<*>>,
        val state: Map<String, String> = emptyMap(),
        val inputs: Map<String, String> = emptyMap(),
        val itemContext: Map<String, String> = emptyMap()
    )

    /** One pass: a value that itself holds `{…}` is not resolved again. */
    fun resolveTemplate(template: String, ctx: EvalContext): String =
        TOKEN.replace(template) { match -> lookup(match.groupValues[1], ctx) ?: match.value }

    private fun lookup(key: String, ctx: EvalContext): String? = when {
        key.startsWith("state.") -> ctx.state[key.removePrefix("state.")] ?: ""
        key.startsWith("input.") -> ctx.inputs[key.removePrefix("input.")] ?: ""
        key.startsWith("item.") -> ctx.itemContext[key.removePrefix("item.")] ?: ""
        else -> ctx.placeholders[key]
    }

    /**
     * A missing or blank condition holds. Otherwise the resolved text is split at `||`, then at
     * `&&`; each part is `a == b`, `a != b`, `!a` or `a`, where `a` holds unless it is empty,
     * "false" or "0".
     */
    fun evaluateCondition(expr: String?, ctx: EvalContext): Boolean {
        if (expr.isNullOrBlank()) return true
        val resolved = resolveTemplate(expr, ctx)
        return resolved.split("||").any { alternative -> alternative.split("&&").all { holds(it.trim()) } }
    }

    private fun holds(part: String): Boolean = when {
        "!=" in part -> part.substringBefore("!=").trim() != part.substringAfter("!=").trim()
        "==" in part -> part.substringBefore("==").trim() == part.substringAfter("==").trim()
        part.startsWith("!") -> !truthy(part.removePrefix("!").trim())
        else -> truthy(part)
    }

    private fun truthy(value: String): Boolean = value.isNotEmpty() && value != "false" && value != "0"

    /**
     * Keeps only letters, digits, spaces and `_-.,:!?#+`, at most 128 characters, so a value
     * inserted into a command cannot add arguments such as selectors, quotes or NBT, nor a line.
     */
    fun sanitizeInputForCommand(s: String): String =
        s.filter { it.isLetterOrDigit() || it == ' ' || it in "_-.,:!?#+" }.trim().take(MAX_COMMAND_INPUT)
}
