package sa.quasaro.design.tokens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Sizes — control heights, touch targets, icons. */
object Sizes {
    // Controls
    val controlLg: Dp = 56.dp
    val controlMd: Dp = 48.dp
    /**
     * This is below touchTarget, so a 36.dp control needs 6.dp padding per side to reach 48.
     */
    val controlSm: Dp = 36.dp
    val touchTarget: Dp = 48.dp // minimum hit area

    // Icons
    val iconSm: Dp = 16.dp
    val iconMd: Dp = 24.dp
    val iconLg: Dp = 32.dp
}
