/*
 * Spacing constants in dp where each sN equals N times 4.dp, so s14 is 56.dp and s0 is zero.
 */
package sa.quasaro.design.tokens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Spacing scale — 4pt grid. */
object Space {
    val s0: Dp = 0.dp
    val s1: Dp = 4.dp
    val s2: Dp = 8.dp
    val s3: Dp = 12.dp
    val s4: Dp = 16.dp
    val s5: Dp = 20.dp
    val s6: Dp = 24.dp
    val s8: Dp = 32.dp
    val s10: Dp = 40.dp
    val s14: Dp = 56.dp
}
