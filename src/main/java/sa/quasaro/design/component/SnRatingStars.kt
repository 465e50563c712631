package sa.quasaro.design.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Brand
import sa.quasaro.design.Naseej
import sa.quasaro.design.icons.SnIcon
import sa.quasaro.design.icons.SnIconName
import sa.quasaro.design.tokens.Space

private const val STAR_COUNT = 5

/**
 * A row of tappable stars for capturing a rating. Tapping a star sets the rating to that
 * star's position.
 *
 * @param stars The current rating, from 0 (none) to 5.
 * @param onStarsChange Fired with the new rating when the user taps a star.
 * @param enabled When false, the stars are display-only and ignore taps.
 */
@Composable
fun SnRatingStars(
    stars: Int,
    onStarsChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Space.s2),
        verticalAlignment = Alignment.Top,
    ) {
        for (i in 0 until STAR_COUNT) {
            // Indices are 0-based, so stars = 3 fills indices 0, 1 and 2. Values of 0 or below
            // fill none, and values above 5 fill all.
            val filled = i < stars
            // remember is called once per loop pass, so each star keeps its own interaction source
            // only because STAR_COUNT is fixed and the call order never changes.
            val interaction = remember { MutableInteractionSource() }
            val tint = if (filled) Brand.logoAmber else Naseej.colors.borderStrong
            // A tap reports the 1-based position, 1 to 5. Tapping the current star reports the
            // same value again rather than 0.
            val starModifier =
                Modifier
                    .clickable(
                        interactionSource = interaction,
                        indication = null,
                        enabled = enabled,
                        role = Role.Button,
                        onClick = { onStarsChange(i + 1) },
                    ).padding(Space.s1)
                    .semantics(mergeDescendants = false) {
                        contentDescription = "${i + 1} من $STAR_COUNT"
                    }
            // Outline vs solid marks the state, not colour alone.
            SnIcon(
                name = SnIconName.Star,
                modifier = starModifier,
                filled = filled,
                tint = tint,
                size = 34.dp,
            )
        }
    }
}
