/*
 * Draws a single-line input as a label, a rounded framed box holding an optional placeholder and
 * the editable field, and an optional error caption below. A remembered interaction source is
 * shared with BasicTextField so focus events drive the animated frame color. Each edit passes
 * through an optional digit filter and then a length cap before reaching the caller. The field is
 * controlled, so the shown text changes only when the caller passes the new value back in.
 */
package sa.quasaro.design.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Motion
import sa.quasaro.design.tokens.Radius
import sa.quasaro.design.tokens.Sizes
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale
import sa.quasaro.design.util.ArabicDigits

/**
 * Naseej primary input with a label above, a thin animated focus border and an
 * error state shown as a danger border plus caption. [digitsOnly] normalizes
 * Arabic-Indic digits and drops every non-digit character.
 * [errorText] is also set as the input's accessibility error.
 */
@Composable
fun SnTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    errorText: String? = null,
    digitsOnly: Boolean = false,
    enabled: Boolean = true,
    maxLength: Int = Int.MAX_VALUE,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    val color = Naseej.colors
    // Remembered so the same source survives recomposition; a fresh one each pass would lose the
    // focus state collected below.
    val interaction = remember { MutableInteractionSource() }
    // Becomes true from focus interactions that BasicTextField emits through the shared source.
    val focused by interaction.collectIsFocusedAsState()

    // Error outranks focus, so a focused field with errorText keeps the danger color; changes fade
    // over Motion.fast.
    val frameColor by animateColorAsState(
        targetValue = when {
            errorText != null -> color.stateDanger
            focused -> color.borderFocus
            else -> color.borderSubtle
        },
        animationSpec = tween(Motion.fast),
        label = "sn_field_border",
    )

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        SnText(label, TypeScale.overline, color = color.contentSecondary)

        // The outer padding comes before background, so the gap above the frame stays unpainted,
        // while the padding after border insets the placeholder and field inside the frame.
        Box(
            modifier = Modifier
                .padding(top = Space.s1)
                .fillMaxWidth()
                .heightIn(min = Sizes.controlLg)
                .background(color.surfaceRaised, RoundedCornerShape(Radius.md))
                .border(FOCUS_BORDER_WIDTH, frameColor, RoundedCornerShape(Radius.md))
                .padding(horizontal = Space.s4, vertical = Space.s2),
            contentAlignment = Alignment.CenterStart,
        ) {
            // Drawn before the field in the same Box, so the field sits over it at the same start
            // position and it vanishes once any text exists.
            if (value.isEmpty() && placeholder.isNotEmpty()) {
                SnText(placeholder, TypeScale.body, color = color.contentMuted)
            }
            // Cleaning runs before the cap, so maxLength counts kept characters: with maxLength 4
            // and digitsOnly, input "12a345" becomes "12345" then "1234"; without digitsOnly it
            // becomes "12a3".
            BasicTextField(
                value = value,
                onValueChange = { next ->
                    val cleaned = if (digitsOnly) ArabicDigits.normalize(next).filter { it.isDigit() } else next
                    onValueChange(cleaned.take(maxLength))
                },
                enabled = enabled,
                singleLine = true,
                visualTransformation = visualTransformation,
                keyboardOptions = if (digitsOnly) KeyboardOptions(keyboardType = KeyboardType.NumberPassword) else KeyboardOptions.Default,
                textStyle = TypeScale.body.toTextStyle(Naseej.fontFamily).copy(color = color.contentPrimary),
                cursorBrush = SolidColor(color.accentBrand),
                interactionSource = interaction,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        // Expose the error text on the input node itself for accessibility services.
                        if (errorText != null) error(errorText)
                    },
            )
        }

        // Uses the same condition as the danger frame, so the caption and red border always appear
        // together.
        if (errorText != null) {
            SnText(
                errorText,
                TypeScale.caption,
                color = color.stateDanger,
                modifier = Modifier.padding(top = Space.s1),
            )
        }
    }
}

// Stroke width of the field frame.
private val FOCUS_BORDER_WIDTH = 1.5.dp
