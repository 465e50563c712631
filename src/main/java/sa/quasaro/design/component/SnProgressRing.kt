/*
 * Draws an endlessly spinning partial ring: an infinite transition produces a rotation angle, and
 * the canvas uses that angle as the start of a fixed-length arc, so the gap travels around the
 * circle.
 */
package sa.quasaro.design.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import sa.quasaro.design.tokens.Sizes

/**
 * Indeterminate circular loading indicator — a spinning partial ring.
 *
 * Announces itself as a loading indicator for assistive technology.
 */
@Composable
fun SnProgressRing(
    color: Color,
    modifier: Modifier = Modifier,
    size: Dp = Sizes.iconMd,
    strokeWidth: Dp = 2.5.dp,
) {
    // Attached to the canvas as its semantics content description.
    val contentDescriptionAr = "جارٍ التحميل"
    // Remembered so the running animation survives recomposition rather than restarting each time.
    val transition = rememberInfiniteTransition(label = "SnProgressRing")
    // Linear easing gives constant speed, and since 360° equals 0°, each 900 ms restart is
    // seamless; halfway through, rotation is 180°, so the arc spans 180°…460°.
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = LinearEasing),
        ),
        label = "rotation",
    )
    // The arc fills the canvas bounds, so the ring's diameter equals size.
    Canvas(
        modifier = modifier
            .size(size)
            .semantics { contentDescription = contentDescriptionAr }
    ) {
        // A 280° arc leaves an 80° gap.
        drawArc(
            color = color,
            startAngle = rotation,
            sweepAngle = 280f,
            useCenter = false,
            style = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round),
        )
    }
}
