package sa.quasaro.design.component

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.TextSpec

/**
 * Themed text.
 *
 * Uses [BasicText]. The resolved color is baked into a copy of the token
 * [TextStyle]. The text alignment is only overridden when [textAlign] is given.
 */
@Composable
fun SnText(
    text: String,
    style: TextSpec,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Color.Unspecified means no override, so the theme's primary content color is used instead.
    val resolved = if (color == Color.Unspecified) Naseej.colors.contentPrimary else color
    var textStyle: TextStyle = style.toTextStyle(Naseej.fontFamily).copy(color = resolved)
    // A null textAlign keeps whatever alignment the token style already carries.
    if (textAlign != null) {
        textStyle = textStyle.copy(textAlign = textAlign)
    }
    // Ellipsis applies only once text is cut off; with the default maxLines that needs a caller
    // limit.
    BasicText(
        text = text,
        modifier = modifier,
        style = textStyle,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
    )
}
