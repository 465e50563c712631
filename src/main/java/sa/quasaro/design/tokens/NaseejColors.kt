package sa.quasaro.design.tokens

import androidx.compose.ui.graphics.Color

/** The 21 semantic color roles. */
data class NaseejColors(
    val surfaceBase: Color,
    val surfaceRaised: Color,
    val surfaceSunken: Color,
    val surfaceInverse: Color,
    val contentPrimary: Color,
    val contentSecondary: Color,
    val contentMuted: Color,
    val contentOnBrand: Color,
    val contentInverse: Color,
    val borderSubtle: Color,
    val borderStrong: Color,
    val borderFocus: Color,
    val accentBrand: Color,
    val accentBrandPress: Color,
    val accentWarm: Color,
    val accentWarmPress: Color,
    val overlayScrim: Color,
    val stateSuccess: Color,
    val stateWarning: Color,
    val stateDanger: Color,
    val stateInfo: Color,
)
