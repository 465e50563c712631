package sa.quasaro.app.shell

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import sa.quasaro.design.Brand

// Animated Naseej logo. Geometry (viewBox 0 0 1640 523, stroke 69.09, butt caps) is drawn from
// vector path data, then animated:
//   1. arch (blue) draws itself along its path
//   2. door (amber) draws top→bottom
//   3. the dot pops in, filled with doorColor
//   4. the arch+door group slides in from the right while the wordmark is revealed
// Phases run sequentially via coroutines.

private const val VIEW_W = 1640f
private const val VIEW_H = 523f

// Logo width as a fraction of the available width (also capped at 420dp).
private const val WIDTH_FRACTION = 0.78f

private const val ARCH =
    "M44.42 399.23V261.06A103.64 103.64 0 0 1 251.70 261.06"
/**
 * This starts where ARCH ends, so the amber stroke continues the arch straight down.
 */
private const val DOOR = "M251.70 261.06V399.23"
private const val WORD_D =
    "M326.72 264.81C326.72 180.79 385.59 122.99 469.62 122.99C552.57 122.99 610.37 179.18 610.37 264.28L610.37 394.33L552.04 394.33L552.04 342.41C535.98 381.48 500.13 401.29 458.38 401.29C394.16 401.29 326.72 355.26 326.72 264.81ZM546.69 262.14C546.69 215.57 515.65 182.39 469.08 182.39C422.52 182.39 390.95 215.57 390.95 262.14C390.95 308.70 422.52 341.88 469.08 341.88C515.65 341.88 546.69 308.70 546.69 262.14ZM653.39 316.19L717.62 316.19C718.15 333.85 733.67 345.63 764.71 345.63C797.36 345.63 811.27 332.25 811.27 316.19C811.27 295.85 787.73 293.18 759.36 289.43C718.69 284.08 658.74 277.12 658.74 212.36C658.74 158.31 699.95 122.99 763.64 122.99C828.40 122.99 868.00 159.38 869.61 205.94L806.46 205.94C804.85 189.89 789.87 178.65 764.71 178.65C736.88 178.65 722.97 192.03 722.97 207.55C722.97 227.88 747.05 231.09 775.42 234.84C810.74 239.66 875.50 246.62 875.50 312.44C875.50 365.96 832.15 401.29 764.71 401.29C697.28 401.29 655.00 365.43 653.39 316.19ZM906.07 262.14C906.07 181.86 964.94 122.99 1048.43 122.99C1131.92 122.99 1189.72 181.86 1189.72 262.14L1189.72 284.61L972.97 284.61C981.53 323.15 1010.97 343.49 1048.43 343.49C1076.79 343.49 1097.67 335.46 1111.05 318.33L1179.02 318.33C1159.21 368.64 1111.05 401.29 1048.43 401.29C964.94 401.29 906.07 342.41 906.07 262.14ZM1122.28 233.77C1112.12 198.45 1083.22 180.79 1048.43 180.79C1012.57 180.79 984.74 198.98 974.57 233.77ZM1222.07 262.14C1222.07 181.86 1280.94 122.99 1364.43 122.99C1447.92 122.99 1505.72 181.86 1505.72 262.14L1505.72 284.61L1288.97 284.61C1297.53 323.15 1326.97 343.49 1364.43 343.49C1392.80 343.49 1413.67 335.46 1427.05 318.33L1495.02 318.33C1475.22 368.64 1427.05 401.29 1364.43 401.29C1280.94 401.29 1222.07 342.41 1222.07 262.14ZM1438.29 233.77C1428.12 198.45 1399.22 180.79 1364.43 180.79C1328.57 180.79 1300.74 198.98 1290.58 233.77ZM1545.68 53.41C1545.68 28.79 1563.34 10.60 1587.96 10.60C1612.58 10.60 1630.24 28.79 1630.24 53.41C1630.24 78.03 1612.58 95.69 1587.96 95.69C1563.34 95.69 1545.68 78.03 1545.68 53.41ZM1510.90 455.88L1518.92 455.88C1545.68 455.88 1555.85 443.57 1555.85 413.06L1555.85 129.94L1619.54 129.94L1619.54 408.78C1619.54 475.14 1592.24 511.00 1524.81 511.00L1510.90 511.00Z"

// Left edge of the wordmark in view space.
private const val WORD_LEFT = 326.72f

private const val STROKE_W = 69.09f
private const val DOT_R = 15.54f
private const val DOT_X = 189.52f
private const val DOT_Y = 333.61f
// Starting x offset of the arch/door group; it slides left to 0 while the wordmark is revealed.
private const val SLIDE_FROM_X = 672f

@Composable
fun AnimatedNaseejLogo(
    archColor: Color,
    wordColor: Color,
    doorColor: Color = Brand.logoAmber,
    onFinished: () -> Unit = {},
) {
    // Parsing is remembered because the Canvas redraws every animation frame.
    val archPath = remember { PathParser().parsePathString(ARCH).toPath() }
    val doorPath = remember { PathParser().parsePathString(DOOR).toPath() }
    val wordPath = remember { PathParser().parsePathString(WORD_D).toPath() }

    val blue = remember { Animatable(0f) }
    val amber = remember { Animatable(0f) }
    val dot = remember { Animatable(0f) }
    val slide = remember { Animatable(SLIDE_FROM_X) }
    val wipe = remember { Animatable(0f) }

    // The phases run one after another for 950 + 420 + 520 + 950 = 2840 ms. If this leaves
    // composition early, the effect is cancelled and onFinished is not called.
    LaunchedEffect(Unit) {
        // phase 1: arch → phase 2: door
        blue.animateTo(1f, tween(950, easing = CubicBezierEasing(.22f, .9f, .3f, 1f)))
        amber.animateTo(1f, tween(420, easing = CubicBezierEasing(.3f, .8f, .4f, 1f)))
        // phase 3: dot pops
        dot.animateTo(
            1f,
            animationSpec = keyframes {
                durationMillis = 520
                0f at 0
                // The dot overshoots to 1.28, a radius of about 19.89, at 320 ms, then settles to
                // 15.54 at 520 ms.
                1.28f at 320 using CubicBezierEasing(.2f, .9f, .3f, 1f)
                1f at 520
            },
        )
        // phase 4: slide from right || wipe (the logo group and the wordmark ink move together)
        launch { slide.animateTo(0f, tween(900, easing = CubicBezierEasing(.32f, .94f, .24f, 1f))) }
        wipe.animateTo(1f, tween(950, easing = CubicBezierEasing(.28f, .96f, .3f, 1f)))
        onFinished()
    }

    Canvas(Modifier.fillMaxWidth(WIDTH_FRACTION).widthIn(max = 420.dp).aspectRatio(VIEW_W / VIEW_H)) {
        // One scale factor serves both axes because aspectRatio makes the height 523 × s. For
        // example, a width of 820 px gives s = 0.5.
        val s = size.width / VIEW_W
        withTransform({ scale(s, s, pivot = Offset.Zero) }) {
            // wordmark is revealed from the right edge back to WORD_LEFT (not shifted by the slide)
            if (wipe.value > 0f) {
                // Clip's left edge runs from VIEW_W down to WORD_LEFT, so the wordmark appears
                // right side first. At wipe 0.5 the width is 0.5 × 1313.28 = 656.64, and ink shows
                // from x 983.36 to 1640.
                val revealWidth = (1.0f - wipe.value) * (VIEW_W - WORD_LEFT)
                withTransform({ clipRect(left = WORD_LEFT + revealWidth, top = 0f, right = VIEW_W, bottom = VIEW_H, clipOp = ClipOp.Intersect) }) {
                    drawPath(wordPath, wordColor)
                }
            }
            // This is in view units because it sits inside the scale. The arch group starts 672
            // units right and ends at 0, and the wordmark clip ignores the offset.
            translate(left = slide.value, top = 0f) {
                drawPartialStroke(archPath, blue.value, archColor)
                drawPartialStroke(doorPath, amber.value, doorColor)
                // The dot is drawn last, so it sits over the arch and door strokes.
                if (dot.value > 0f) drawCircle(doorColor, radius = DOT_R * dot.value, center = Offset(DOT_X, DOT_Y))
            }
        }
    }
}

// Strokes the first `progress` fraction of the path's length (via PathMeasure trimming).
private fun DrawScope.drawPartialStroke(path: Path, progress: Float, color: Color) {
    if (progress <= 0f) return
    val measure = PathMeasure().apply { setPath(path, false) }
    val segment = Path()
    // Progress maps to length. The arch is a 138.17 vertical plus a half circle of radius 103.64
    // (its ends are 207.28 apart), about 463.8 in all, so progress 0.5 ends about 231.9 along,
    // partway up the curve.
    measure.getSegment(0f, measure.length * progress, segment, true)
    // Butt caps stop the stroke exactly at the path ends, so the door's bottom lines up with the
    // arch's foot at y 399.23. The stroke width is in view units, so it scales with s.
    drawPath(segment, color, style = Stroke(STROKE_W, cap = StrokeCap.Butt))
}

// Full-screen splash: the animated logo centred on [background]; [onDone] runs when the animation ends.
@Composable
fun AnimatedSplashScreen(background: Color, archColor: Color, wordColor: Color, onDone: () -> Unit) {
    Column(
        Modifier.fillMaxSize().background(background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AnimatedNaseejLogo(
            archColor = archColor,
            wordColor = wordColor,
            onFinished = onDone,
        )
    }
}
