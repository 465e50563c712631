/*
 * Corner radius constants from 8.dp to 24.dp, plus 999.dp for fully rounded ends.
 */
package sa.quasaro.design.tokens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Radius — corner radii. */
object Radius {
    val sm: Dp = 8.dp
    val md: Dp = 12.dp
    val lg: Dp = 16.dp
    val xl: Dp = 24.dp
    val full: Dp = 999.dp
}
