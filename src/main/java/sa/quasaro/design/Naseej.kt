/*
 * Gives composables short access to the theme colours and font that NaseejTheme puts into
 * composition locals.
 */
package sa.quasaro.design

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.font.FontFamily
import sa.quasaro.design.tokens.NaseejColors

object Naseej {
    val colors: NaseejColors
        /**
         * Throws when no NaseejTheme encloses the caller.
         */
        @Composable @ReadOnlyComposable get() = LocalNaseejColors.current
    val fontFamily: FontFamily
        @Composable @ReadOnlyComposable get() = LocalArabicFontFamily.current
}
