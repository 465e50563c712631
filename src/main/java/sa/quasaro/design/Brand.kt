package sa.quasaro.design

import androidx.compose.ui.graphics.Color

/**
 * Fixed colours, outside NaseejColors, so they never switch with dark mode.
 */
object Brand {
    /** The Naseej brand blue — the launch surface behind the logo. */
    val logoBlue = Color(0xFF2563EB)
    // Second brand tone of the mark.
    val logoAmber = Color(0xFFF59E0B)
}
