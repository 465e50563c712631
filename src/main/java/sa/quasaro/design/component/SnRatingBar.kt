package sa.quasaro.design.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Brand
import sa.quasaro.design.Naseej
import sa.quasaro.design.icons.SnIcon
import sa.quasaro.design.icons.SnIconName

/**
 * Star rating row. With a null [onValueChange] it is read-only; otherwise tapping a star
 * calls [onValueChange] with its 1-based value.
 *
 * @param value rating value, 0 … [MAX_STARS]
 * @param onValueChange null renders a read-only display; non-null makes the stars tappable
 * @param starSize star dimension
 */
@Composable
fun SnRatingBar(
    value: Int,
    onValueChange: ((Int) -> Unit)? = null,
    modifier: Modifier = Modifier,
    starSize: Dp = 32.dp,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Always five stars, whatever value is passed.
        repeat(MAX_STARS) { index ->
            val star = index + 1
            // Stars up to value are filled: value 3 fills stars 1–3; zero or less fills none and
            // anything above five fills all.
            val filled = star <= value
            SnIcon(
                name = SnIconName.Star,
                modifier = if (onValueChange != null) {
                    // Taps show no ripple; the fill change is the only feedback. Tapping the
                    // currently selected star reports the same value again, never zero.
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onValueChange(star) },
                    )
                } else {
                    // Read-only: no click handler is attached.
                    Modifier
                },
                filled = filled,
                tint = if (filled) Brand.logoAmber else Naseej.colors.borderSubtle,
                size = starSize,
            )
        }
    }
}

/** Maximum number of stars in a [SnRatingBar]. */
private const val MAX_STARS = 5
