/*
 * Calculator screen with a right-aligned two-line display above a four-column grid of 20 keys.
 * Every key goes through press, which edits the expression text with append and, on "=", computes
 * it with evaluate. The expression is stored exactly as shown, using the Unicode minus, times and
 * divide signs, and evaluate parses that text directly. Once result is set, the display shows the
 * expression small above the result, and the next key either continues from the result or starts
 * afresh.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import java.math.BigDecimal
import java.math.MathContext
import net.minecraft.class_1799
import net.minecraft.class_2561

/** A four-function calculator with percent; × and ÷ go before + and −. */
class CalculatorScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43471("cobblemon_smartphone.screen.calculator")) {

    override val viewportMode = ViewportMode.Compact

    /**
     * The text as typed, kept within MAX_LENGTH characters by append.
     */
    private var expression = ""
    /** The last result; the next digit starts a new expression. */
    private var result: String? = null

    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        // Before "=", the small line is blank and the large line shows the expression, or "0" when
        // it is empty. After "=", the expression moves to the small line and the result takes the
        // large one.
        builder.column(gap = 2f, align = HdAlign.END, padding = HdPadding.symmetric(12f, 10f), width = HdSizeSpec.Fill) { display ->
            display.text(if (result != null) expression else "", 8f, color = HdColorSpec.Token("text_dark_muted"))
            display.text(result ?: expression.ifEmpty { "0" }, 18f, HdTextLayout.Weight.BOLD)
        }
        builder.grid(columns = 4, spacingDp = 5f, runSpacingDp = 5f) { grid ->
            KEYS.forEach { key ->
                val variant = when {
                    // "=" is emphasised, operators and editing keys share the surface style, and
                    // digits and the point are ghost buttons.
                    key == "=" -> ButtonNode.Variant.PRIMARY
                    key in OPERATORS || key == "C" || key == "⌫" || key == "%" -> ButtonNode.Variant.SURFACE
                    else -> ButtonNode.Variant.GHOST
                }
                grid.button(key, variant = variant, fontSizeDp = 11f, onClick = { press(key) }) { width = HdSizeSpec.Fill }
            }
        }
    }

    private fun press(key: String) {
        when (key) {
            "C" -> {
                expression = ""
                result = null
            }
            "⌫" -> {
                // After a result, this drops the result and also trims the expression: "2+3",
                // shown as 5, becomes "2+".
                if (result != null) result = null
                expression = expression.dropLast(1)
            }
            "=" -> {
                val value = evaluate(expression)
                // Examples: 1÷4 gives "0.25". 2.50+2.50 gives 5.00, which is stripped to 5. 10×10
                // strips to 1E+2, but toPlainString still shows "100". A null value from evaluate
                // shows the translated error text.
                result = value?.stripTrailingZeros()?.toPlainString()?.replace('-', '−') ?: class_2561.method_43471("cobblemon_smartphone.calculator.error").string
            }
            else -> {
                // After a result, a digit starts afresh and an operator goes on from the result.
                val previous = result
                if (previous != null) {
                    // An operator continues from the result only if the old expression still
                    // evaluates. For example, 5 then "+" gives "5+". A digit, "%" or "." starts
                    // from empty, and so does an operator after an error, since the error text is
                    // not a number.
                    expression = if (key in OPERATORS && evaluate(expression) != null) previous else ""
                    result = null
                }
                expression = append(expression, key)
            }
        }
    }

    companion object {
        /**
         * These are the same characters as the key labels, and evaluate matches them when
         * splitting.
         */
        private val OPERATORS = setOf("+", "−", "×", "÷")
        private val KEYS = listOf(
            "C", "⌫", "%", "÷",
            "7", "8", "9", "×",
            "4", "5", "6", "−",
            "1", "2", "3", "+",
            "0", "00", ".", "="
        )
        /**
         * Once the expression reaches 40 characters, append ignores every further key.
         */
        private const val MAX_LENGTH = 40

        /** An operator after an operator replaces it; a second point in a number is ignored. */
        internal fun append(expression: String, key: String): String {
            if (expression.length >= MAX_LENGTH) return expression
            val last = expression.lastOrNull()?.toString()
            return when {
                // For example, "3+" then × gives "3×".
                key in OPERATORS && last in OPERATORS -> expression.dropLast(1) + key
                // Only minus may start an expression, as a sign. Any other operator at the start
                // is ignored.
                key in OPERATORS && last == null -> if (key == "−") key else expression
                // Looks only at the current number: "1.5+2" then "." gives "1.5+2.", but "1.5"
                // then "." stays "1.5".
                key == "." && expression.takeLastWhile { it.isDigit() || it == '.' }.contains('.') -> expression
                // "%" needs a number before it.
                key == "%" && (last == null || last in OPERATORS) -> expression
                else -> expression + key
            }
        }

        /** The value of an expression such as "−2+3×4%"; null when it is incomplete or divides by zero. */
        internal fun evaluate(expression: String): BigDecimal? {
            val numbers = ArrayList<BigDecimal>()
            val operators = ArrayList<Char>()
            var i = 0
            while (i < expression.length) {
                val start = i
                // A minus where a number is expected belongs to that number, as in the leading −2
                // of "−2+3".
                if (expression[i] == '−') i++
                while (i < expression.length && (expression[i].isDigit() || expression[i] == '.')) i++
                var number = expression.substring(start, i).replace('−', '-').toBigDecimalOrNull() ?: return null
                // Each "%" divides by 100 exactly, so "50%%" is 0.005.
                while (i < expression.length && expression[i] == '%') {
                    number = number.divide(BigDecimal(100))
                    i++
                }
                numbers += number
                // Whatever character follows a number is taken as the next operator.
                if (i < expression.length) operators += expression[i++]
            }
            // A trailing operator leaves one operator too many: "2+" has one number and one
            // operator, so it gives null.
            if (numbers.isEmpty() || numbers.size != operators.size + 1) return null
            // × and ÷ fold into the number before them, leaving a sum of terms.
            val terms = arrayListOf(numbers[0])
            val signs = ArrayList<Char>()
            // Trace for "2+3×4": the numbers are 2, 3, 4 and the operators are + and ×. The +
            // pushes term 3 and × turns it into 12, leaving terms 2 and 12 with sign +.
            for ((index, op) in operators.withIndex()) {
                val next = numbers[index + 1]
                when (op) {
                    '×' -> terms[terms.lastIndex] = terms.last().multiply(next, MathContext.DECIMAL64)
                    '÷' -> {
                        // Dividing by zero gives null, which press shows as the error text.
                        if (next.signum() == 0) return null
                        // DECIMAL64 rounds to 16 digits, so 1÷3 gives 0.3333333333333333 instead
                        // of failing on a non-terminating quotient.
                        terms[terms.lastIndex] = terms.last().divide(next, MathContext.DECIMAL64)
                    }
                    else -> {
                        terms += next
                        signs += op
                    }
                }
            }
            // Summed left to right, with signs[i] joining terms[i+1]. For the trace above, 2+12
            // gives 14.
            var total = terms[0]
            for ((index, sign) in signs.withIndex()) {
                // Only + and − remain here, so any sign other than + subtracts.
                total = if (sign == '+') total.add(terms[index + 1]) else total.subtract(terms[index + 1])
            }
            return total
        }
    }
}
