/*
 * Draws loading placeholders filled with a diagonal gradient that sweeps across them without end.
 * shimmerBrush builds that gradient from an infinite transition and two theme colours, and
 * SnSkeletonBox paints it behind a Box in the given shape. SnSkeletonLine and SnSkeletonFullLine
 * only fix the box's size and switch to the smaller Radius.sm corner. Each box calls shimmerBrush
 * itself and so owns its own transition, which means boxes that enter composition at different
 * times sweep out of phase.
 */
package sa.quasaro.design.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Radius

/**
 * Loading placeholders. [SnSkeletonBox] is the primitive; the line helpers cover the common text
 * silhouettes. All of them render a diagonal shimmer between `surfaceSunken` and `borderSubtle`.
 */
@Composable
private fun shimmerBrush(): Brush {
    val colors = Naseej.colors
    val transition = rememberInfiniteTransition(label = "shimmer")
    // Progress runs linearly from -2 to 2 every 1300 ms, then jumps back to -2. Because it is read
    // here during composition, the calling box recomposes on every frame.
    val progress by transition.animateFloat(
        initialValue = -2f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1_300, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shimmer_x",
    )
    val base = colors.surfaceSunken
    val highlight = colors.borderSubtle
    // The gradient spans 600 px across and 80 px down. Its start x moves from -1200 to 1200, so at
    // progress 0 the highlight band lies between x 0 and 600, and it travels 2400 px per cycle.
    return Brush.linearGradient(
        colors = listOf(base, highlight, base),
        start = Offset(progress * 600f, 0f),
        end = Offset((progress + 1f) * 600f, 80f),
    )
}

@Composable
fun SnSkeletonBox(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(Radius.md),
) {
    Box(modifier = modifier.background(shimmerBrush(), shape))
}

@Composable
fun SnSkeletonLine(
    width: Dp,
    height: Dp = 14.dp,
    modifier: Modifier = Modifier,
) {
    SnSkeletonBox(
        modifier = modifier.width(width).height(height),
        shape = RoundedCornerShape(Radius.sm),
    )
}

@Composable
fun SnSkeletonFullLine(
    height: Dp = 14.dp,
    modifier: Modifier = Modifier,
) {
    SnSkeletonBox(
        modifier = modifier.fillMaxWidth().height(height),
        shape = RoundedCornerShape(Radius.sm),
    )
}
