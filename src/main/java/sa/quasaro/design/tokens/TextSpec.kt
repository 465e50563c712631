package sa.quasaro.design.tokens

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/**
 * A single entry in the type scale: font size, line height, and weight.
 *
 * Line heights are set explicitly rather than left to the font's default.
 */
data class TextSpec(
    val size: TextUnit,
    val lineHeight: TextUnit,
    val weight: Int
) {
    /**
     * FontWeight accepts only 1 to 1000, so a weight outside that range fails here. Letter spacing
     * is left unspecified rather than zero.
     */
    fun toTextStyle(family: FontFamily): TextStyle = TextStyle(
        fontFamily = family,
        fontSize = size,
        lineHeight = lineHeight,
        fontWeight = FontWeight(weight),
        letterSpacing = TextUnit.Unspecified
    )
}
