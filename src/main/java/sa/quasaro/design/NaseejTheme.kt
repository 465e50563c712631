/*
 * Sets up the design theme. NaseejTheme picks the light or dark colour set and a font family, and
 * forces right-to-left layout. It publishes all three through composition locals, which Naseej
 * reads back for descendants.
 */
package sa.quasaro.design

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import sa.quasaro.design.tokens.NaseejColors
import sa.quasaro.design.tokens.darkColors
import sa.quasaro.design.tokens.lightColors

/**
 * There is no default, so reading colours outside NaseejTheme fails at once with this error rather
 * than drawing with made-up colours.
 */
val LocalNaseejColors = staticCompositionLocalOf<NaseejColors> {
    error("NaseejColors not provided — wrap your content in NaseejTheme { }")
}
/**
 * Unlike the colours, the font falls back to the platform default when no theme is present.
 */
val LocalArabicFontFamily = staticCompositionLocalOf<FontFamily> { FontFamily.Default }

/* IBM Plex Sans Arabic, bundled in res/font. */
val IbmPlexArabic = FontFamily(
    Font(R.font.ibm_plex_sans_arabic_regular, FontWeight.Normal),
    Font(R.font.ibm_plex_sans_arabic_medium, FontWeight.Medium),
    Font(R.font.ibm_plex_sans_arabic_semibold, FontWeight.SemiBold),
    Font(R.font.ibm_plex_sans_arabic_bold, FontWeight.Bold),
)

@Composable
fun NaseejTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    fontFamily: FontFamily = IbmPlexArabic,
    content: @Composable () -> Unit,
) {
    // Right-to-left is forced whatever the device locale, so everything inside mirrors its layout.
    CompositionLocalProvider(
        LocalNaseejColors provides if (darkTheme) darkColors else lightColors,
        LocalArabicFontFamily provides fontFamily,
        LocalLayoutDirection provides LayoutDirection.Rtl,
        content = content,
    )
}
