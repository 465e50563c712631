/*
 * Draws an on/off switch as a rounded track with a white circular thumb. The caller owns the
 * checked state and receives the requested opposite value on tap. Track colour and thumb offset
 * both animate toward targets chosen from checked, so a new state from the caller drives the slide
 * and the colour fade.
 */
package sa.quasaro.design.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Naseej
import sa.quasaro.design.icons.SnIcon
import sa.quasaro.design.icons.SnIconName
import sa.quasaro.design.tokens.Motion
import sa.quasaro.design.tokens.Radius

private val TRACK_WIDTH = 52.dp
private val TRACK_HEIGHT = 30.dp
private val THUMB_SIZE = 24.dp
private val THUMB_PADDING = 3.dp
/**
 * The full slide: the 52dp track minus 3dp padding on each side leaves 46dp, and 46 minus the 24dp
 * thumb gives 22, so the thumb ends at the right inset.
 */
private val THUMB_TRAVEL = 22.dp

/**
 * Switch — on/off; the optional [thumbIcon] is drawn inside the thumb.
 * Track colour and thumb position animate over 180ms.
 */
@Composable
fun SnSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    thumbIcon: SnIconName? = null,
) {
    val colors = Naseej.colors
    val trackColor by animateColorAsState(
        targetValue = if (checked) colors.accentBrand else colors.borderStrong,
        animationSpec = tween(Motion.base),
        label = "switch_track",
    )
    val thumbOffset by animateDpAsState(
        targetValue = if (checked) THUMB_TRAVEL else 0.dp,
        animationSpec = tween(Motion.base),
        label = "switch_thumb",
    )
    // Remembered so that one interaction source is kept across recompositions; with indication set
    // to null below, taps draw no ripple.
    val interaction = remember { MutableInteractionSource() }

    // Padding follows clickable, so the whole 52 by 30 track is the tap target while the thumb
    // sits inside the 3dp inset; 30 minus 6 leaves exactly the 24dp thumb height.
    Box(
        modifier = modifier
            .size(TRACK_WIDTH, TRACK_HEIGHT)
            .background(trackColor, RoundedCornerShape(Radius.full))
            .clickable(
                interactionSource = interaction,
                indication = null,
                role = Role.Switch,
                onClick = { onCheckedChange(!checked) },
            )
            .padding(THUMB_PADDING),
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            modifier = Modifier
                .offset(x = thumbOffset)
                .size(THUMB_SIZE)
                .background(Color.White, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The icon takes the animated track colour as its tint and is drawn filled only while
            // checked.
            if (thumbIcon != null) {
                SnIcon(
                    name = thumbIcon,
                    filled = checked,
                    tint = trackColor,
                    size = 14.dp,
                )
            }
        }
    }
}
