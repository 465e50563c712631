package sa.quasaro.design.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Naseej
import sa.quasaro.design.R
import sa.quasaro.design.tokens.Radius
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale
import sa.quasaro.design.util.ArabicDigits

/**
 * Naseej phone field: a [FIELD_H]-tall RTL row in a filled surfaceRaised container
 * holding the Saudi flag, the country-code prefix, a divider and the LTR number input.
 * Controlled: [value] is the number digits (without the country-code prefix).
 *
 * @param value   current number digits
 * @param onValueChange sanitized digits
 * @param errorText non-null renders a red helper line
 * @param enabled whether the number input accepts edits
 * @param autoFocus request focus on entry
 */
@Composable
fun SnPhoneField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    errorText: String? = null,
    enabled: Boolean = true,
    autoFocus: Boolean = false,
) {
    val colors = Naseej.colors
    // Remembered so the effect and the text field's modifier share one requester across
    // recompositions.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, this runs once when it enters composition, after the focusRequester modifier
    // below is attached. Later recompositions with autoFocus still true do not request focus
    // again.
    if (autoFocus) LaunchedEffect(Unit) { focusRequester.requestFocus() }

    Column(modifier.fillMaxWidth()) {
        SnText("رقم الجوال", TypeScale.caption, color = colors.contentSecondary)
        Spacer(Modifier.height(Space.s2))

        // RTL row: flag + prefix at the leading (right) edge, input fills the rest.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // Under RTL the first child, the flag, sits at the right edge and the weighted input
            // takes the remaining width on the left.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(FIELD_H)
                    .background(colors.surfaceRaised, RoundedCornerShape(Radius.md))
                    .padding(horizontal = Space.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.flag_saudi),
                    contentDescription = "السعودية",
                    modifier = Modifier.size(26.dp),
                )
                Spacer(Modifier.width(Space.s2))
                // The prefix is laid out LTR so its digits keep their order.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    SnText("+966", TypeScale.h3, color = colors.contentPrimary)
                }
                Spacer(Modifier.width(Space.s2))
                // A 1dp by 22dp divider between the prefix and the input.
                Box(
                    Modifier
                        .width(1.dp)
                        .height(22.dp)
                        .background(colors.borderSubtle)
                )
                Spacer(Modifier.width(Space.s3))

                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    // The number is laid out LTR so digits and the cursor run left to right. Input
                    // has Arabic-Indic digits made ASCII and is reduced to its first 9 digits before
                    // reaching the caller, so "5-12 345 678" or "٥١٢٣٤٥٦٧٨" becomes "512345678".
                    // The field only shows what the caller passes back as value.
                    BasicTextField(
                        value = value,
                        onValueChange = { raw ->
                            onValueChange(ArabicDigits.normalize(raw).filter { it in '0'..'9' }.take(9))
                        },
                        textStyle = TypeScale.h3.toTextStyle(Naseej.fontFamily).copy(color = colors.contentPrimary),
                        cursorBrush = SolidColor(colors.accentBrand),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        singleLine = true,
                        enabled = enabled,
                        modifier = Modifier
                            .weight(1f)
                            .focusRequester(focusRequester),
                        decorationBox = { inner ->
                            if (value.isEmpty()) {
                                // The placeholder shows only while value is empty, not the raw
                                // edit text. It is drawn beneath inner() so the cursor appears
                                // over it.
                                SnText(
                                    "5XX XXX XXXX",
                                    TypeScale.h3,
                                    color = colors.contentMuted,
                                )
                            }
                            inner()
                        },
                    )
                }
            }
        }

        // An empty but non-null errorText still adds the spacer and an empty red line.
        if (errorText != null) {
            Spacer(Modifier.height(Space.s1))
            SnText(errorText, TypeScale.caption, color = colors.stateDanger)
        }
    }
}

private val FIELD_H = 56.dp
