/*
 * Draws a one-time code as a row of boxes inside the decorationBox of a single BasicTextField. The
 * keyboard, focus and editing all belong to that one field, and each box only paints one character
 * of value. The component holds no text state: typed text goes out through onValueChange and
 * appears only once the caller passes it back. The remembered FocusRequester is shared by the
 * autoFocus effect and the field's modifier, so the effect focuses this field.
 */
package sa.quasaro.design.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Radius
import sa.quasaro.design.tokens.Sizes
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale
import sa.quasaro.design.util.ArabicDigits

/**
 * Naseej one-time-code input: one box a digit, laid out LTR. Input is normalized to ASCII digits
 * and capped at [length] before reaching the caller; the boxes show only what the caller passes
 * back as [value]. [errorText] non-null turns the boxes red and adds a caption.
 */
@Composable
fun SnOtpInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    length: Int = 6,
    errorText: String? = null,
    enabled: Boolean = true,
    autoFocus: Boolean = false,
) {
    val colors = Naseej.colors
    val focusRequester = remember { FocusRequester() }
    // The effect runs when this branch first enters composition, not on every recomposition, so
    // focus is requested once while autoFocus stays true.
    if (autoFocus) LaunchedEffect(Unit) { focusRequester.requestFocus() }
    Column(modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // Forcing LTR keeps box order equal to digit order inside a right-to-left layout: index 0
        // is always the leftmost box.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // The field's own text is drawn nowhere (the decoration ignores innerTextField). Input
            // is cleaned in three steps before it reaches the caller, e.g. with length 6, "12-34
            // 5678" filters to "12345678" and take(6) gives "123456".
            BasicTextField(
                value = value,
                onValueChange = { next -> onValueChange(ArabicDigits.normalize(next).filter { it.isDigit() }.take(length)) },
                enabled = enabled,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                modifier = Modifier.focusRequester(focusRequester),
                decorationBox = { _ ->
                    Row(horizontalArrangement = Arrangement.spacedBy(Space.s2)) {
                        // There is one box per position up to length, not per typed digit, so
                        // unfilled positions still show empty boxes.
                        repeat(length) { i ->
                            val frame = when {
                                // The error check comes first, so while errorText is non-null
                                // every box is red and no box gets the next-digit highlight.
                                errorText != null -> colors.stateDanger
                                // The box at index value.length is the next one to fill, e.g. with
                                // "123" it is index 3. With a full six-digit value no index equals
                                // 6, so no box is highlighted. This follows the text length, not
                                // actual focus.
                                i == value.length -> colors.borderFocus
                                else -> colors.borderSubtle
                            }
                            Box(
                                Modifier
                                    .size(Sizes.controlMd, Sizes.controlLg)
                                    .background(colors.surfaceRaised, RoundedCornerShape(Radius.md))
                                    .border(1.5.dp, frame, RoundedCornerShape(Radius.md)),
                                contentAlignment = Alignment.Center,
                            ) {
                                // getOrNull leaves positions past the typed text blank instead of
                                // throwing.
                                SnText(value.getOrNull(i)?.toString() ?: "", TypeScale.h2)
                            }
                        }
                    }
                },
            )
        }
        // The caption sits outside the LTR provider, so it follows the surrounding layout
        // direction.
        if (errorText != null) {
            SnText(errorText, TypeScale.caption, color = colors.stateDanger, modifier = Modifier.padding(top = Space.s2))
        }
    }
}
