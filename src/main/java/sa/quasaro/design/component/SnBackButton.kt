/*
 * Draws a tappable row with a direction-aware arrow icon and a text label, both tinted with the
 * theme's accentBrand color, and calls onClick when tapped. Layout direction is read once per
 * composition, and the remembered interaction source keeps click handling stable across
 * recompositions.
 */
package sa.quasaro.design.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Naseej
import sa.quasaro.design.icons.SnIcon
import sa.quasaro.design.icons.SnIconName
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/** Standard themed back row. Uses semantic content color, token icons, and an RTL-aware arrow. */
@Composable
public fun SnBackButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String = "رجوع",
) {
    // Only Rtl counts as right-to-left; Ltr and any other value fall through to the left-arrow
    // branch.
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Kept across recompositions; combined with indication = null, the click draws no ripple or
    // press highlight.
    val source = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .clickable(interactionSource = source, indication = null, role = Role.Button, onClick = onClick)
            .padding(Space.s1),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // In Rtl the right arrow is shown, in Ltr the left one.
        SnIcon(
            if (rtl) SnIconName.ArrowRight else SnIconName.ArrowLeft,
            tint = Naseej.colors.accentBrand,
            size = 22.dp,
        )
        Spacer(Modifier.width(2.dp))
        SnText(text, style = TypeScale.body, color = Naseej.colors.accentBrand)
    }
}
