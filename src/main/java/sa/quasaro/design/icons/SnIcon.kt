package sa.quasaro.design.icons

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import sa.quasaro.design.Naseej
import sa.quasaro.design.tokens.Sizes

/**
 * `ImageVector` cache shared by every [SnIcon], keyed by icon name and weight.
 * Parsing a path string into an `ImageVector` is the expensive part; the
 * [Painter] wrapper is cheap.
 */
private val vectorCache = HashMap<Pair<SnIconName, Boolean>, ImageVector>()

/**
 * Builds (and caches) the [ImageVector] for [name] at [filled] weight.
 *
 * Cheap after first call — it's a cache lookup.
 */
fun iconVector(name: SnIconName, filled: Boolean): ImageVector =
    vectorCache.getOrPut(name to filled) {
        // The cache never evicts, but it is bounded: at most two vectors per SnIconName constant
        // (31 constants give 62 entries).
        val spec = name.spec
        val d = if (filled) spec.filled else spec.outline
        // Paths are drawn in a 24 by 24 viewport, so size scales them; 48.dp draws each path unit
        // at 2dp.
        ImageVector.Builder(
            name = "${name.name}-${if (filled) "filled" else "outline"}",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).addPath(
            pathData = PathParser().parsePathString(d).toNodes(),
            // Even-odd fill makes inner contours cut out of the outer ones.
            pathFillType = PathFillType.EvenOdd,
            fill = SolidColor(Color.Black),
        ).build()
    }

/** A [Painter] for [name] (cached vector). Prefer [SnIcon] for plain usage. */
@Composable
fun rememberSnIconPainter(name: SnIconName, filled: Boolean): Painter {
    // Keyed on both arguments so switching icon or weight picks up the other cached vector.
    val vector = remember(name, filled) { iconVector(name, filled) }
    return rememberVectorPainter(vector)
}

/**
 * Renders a [SnIconName] glyph.
 *
 * @param filled use the filled weight instead of the outline.
 * @param tint defaults to the theme's primary content color.
 * @param size square size, defaulting to 24dp.
 */
@Composable
fun SnIcon(
    name: SnIconName,
    modifier: Modifier = Modifier,
    filled: Boolean = false,
    tint: Color = Color.Unspecified,
    size: Dp = Sizes.iconMd,
    contentDescription: String? = null,
) {
    // Color.Unspecified means no tint was given, so the theme's primary content color is used.
    val resolved = if (tint == Color.Unspecified) Naseej.colors.contentPrimary else tint
    // The black fill from the vector never shows directly; the tint replaces it.
    Image(
        painter = rememberSnIconPainter(name, filled),
        contentDescription = contentDescription,
        modifier = modifier.size(size),
        // Tint the black path to the resolved theme color.
        colorFilter = ColorFilter.tint(resolved),
    )
}
