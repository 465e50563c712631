/*
 * Draws a bottom bar in which each item gets an equal share of the width, an icon and a label. The
 * caller owns the selection: `selected` marks the active index, and a tap only reports its index
 * through onSelect, so the bar changes only when the caller passes the new index back. The active
 * flag drives both an animated tint and a filled/outline icon crossfade.
 */
package sa.quasaro.design.component

import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Naseej
import sa.quasaro.design.icons.SnIcon
import sa.quasaro.design.tokens.Motion
import sa.quasaro.design.tokens.Sizes
import sa.quasaro.design.tokens.Space
import sa.quasaro.design.tokens.TypeScale

/** Bottom navigation bar — labeled filled/outline icons, active = accentBrand. */
@Composable
fun SnNavBar(
    items: List<SnNavItem>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = Naseej.colors
    Column(
        modifier.fillMaxWidth().background(c.surfaceRaised),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Applying navigationBarsPadding after the vertical padding lifts the items above the
        // system navigation inset, while the outer Column's background still fills the area behind
        // it.
        Row(
            Modifier.fillMaxWidth()
                .padding(top = Space.s2, bottom = Space.s2)
                .navigationBarsPadding(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // An index outside the list, such as -1, leaves every item muted, and an empty list
            // draws only the padded bar.
            items.forEachIndexed { i, item ->
                val active = i == selected
                // The icon and the label share this tint, so both fade together over Motion.base.
                val tint by animateColorAsState(
                    targetValue = if (active) c.accentBrand else c.contentMuted,
                    animationSpec = tween(Motion.base),
                    label = "nav_tint_$i",
                )
                // With a null indication, tapping an item shows no ripple.
                val interaction = remember { MutableInteractionSource() }
                // With weight(1f) each item gets an equal slice: four items each get a quarter of
                // the width. Role.Tab exposes each item to accessibility services as a tab.
                Column(
                    Modifier.weight(1f).clickable(interaction, null, role = Role.Tab) { onSelect(i) }
                        .padding(vertical = Space.s1),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Filled/outline icon swap on the active item.
                    Crossfade(targetState = active,
                        animationSpec = tween(Motion.base),
                        label = "nav_icon_$i") { filled ->
                        SnIcon(item.icon, size = Sizes.iconMd, filled = filled, tint = tint)
                    }
                    Spacer(Modifier.height(2.dp))
                    SnText(item.labelAr, TypeScale.overline, color = tint)
                }
            }
        }
    }
}
