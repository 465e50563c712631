/*
 * Draws a full-width rounded card painted from theme colors and stacks the caller's content
 * top-start in a column, optionally tappable. The modifier chain is built in stages so that the
 * tap handler wraps the painted surface before padding insets the content.
 */
package sa.quasaro.design.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Radius
import sa.quasaro.design.tokens.Space

/**
 * SnCard — surface container.
 *
 * Default: non-interactive. Optional [onClick] makes it clickable as a button.
 *
 * Color: surfaceRaised fill + 1dp borderSubtle stroke on radius `lg`, padding `s4`.
 */
@Composable
public fun SnCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = Naseej.colors
    // Remembered so the same source survives recomposition; it is only used when onClick is set.
    val interaction = remember { MutableInteractionSource() }
    val shape = RoundedCornerShape(Radius.lg)

    // The caller's modifier comes first, so its size or outer padding applies outside the fill and
    // border.
    val base = modifier
        .fillMaxWidth()
        .background(color = colors.surfaceRaised, shape = shape)
        .border(width = 1.dp, color = colors.borderSubtle, shape = shape)
    // With onClick null, no click handling or Button role is added.
    val tapLayer = if (onClick != null) {
        base.clickable(
            interactionSource = interaction,
            indication = null, // no visual press indication
            role = Role.Button,
            onClick = onClick,
        )
    } else {
        base
    }
    // Padding after clickable keeps the whole card tappable while insetting only the content.
    val layout = tapLayer.padding(Space.s4)

    // Start alignment follows layout direction, so it mirrors in right-to-left locales.
    Column(
        modifier = layout,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}
