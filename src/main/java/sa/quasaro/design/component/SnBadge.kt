/*
 * Draws a short overline-style text label inside a fully rounded capsule whose fill and text
 * colors come from the chosen tone. Neutral uses a sunken surface with secondary content color.
 * Every other tone uses one state color for the text and the same color at TINT_ALPHA for the
 * fill.
 */
package sa.quasaro.design.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Radius
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/** A tiny capsule label with semantic tone. */
@Composable
public fun SnBadge(text: String, tone: SnBadgeTone, modifier: Modifier = Modifier) {
    val c = Naseej.colors
    // The pair is (background, foreground). The when covers all five tones, so a new SnBadgeTone
    // value needs a branch here.
    val (bg, fg) = when (tone) {
        SnBadgeTone.Neutral -> c.surfaceSunken to c.contentSecondary
        SnBadgeTone.Positive -> c.stateSuccess.copy(alpha = TINT_ALPHA) to c.stateSuccess
        SnBadgeTone.Attention -> c.stateWarning.copy(alpha = TINT_ALPHA) to c.stateWarning
        SnBadgeTone.Blocked -> c.stateDanger.copy(alpha = TINT_ALPHA) to c.stateDanger
        SnBadgeTone.Info -> c.stateInfo.copy(alpha = TINT_ALPHA) to c.stateInfo
    }
    // Background is applied before padding, so the capsule fill covers the padded area around the
    // text.
    SnText(
        text,
        style = TypeScale.overline,
        modifier = modifier
            .background(bg, RoundedCornerShape(Radius.full))
            .padding(horizontal = Space.s3, vertical = Space.s1),
        color = fg,
    )
}

/**
 * For example, Positive fills with stateSuccess at 12% opacity behind text in full stateSuccess.
 */
private const val TINT_ALPHA: Float = 0.12f
