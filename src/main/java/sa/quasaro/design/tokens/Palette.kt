/*
 * Holds fixed, fully opaque Compose colors, with alpha byte FF in each ARGB literal, grouped into
 * brand, warm, neutral and state ramps. Each value is read directly off the single Palette object
 * and never changes at runtime.
 */
package sa.quasaro.design.tokens

import androidx.compose.ui.graphics.Color

/** Raw palette values. */
object Palette {
    // Brand
    val brand900: Color = Color(0xFF1E3A8A)
    /**
     * Within each ramp a larger suffix holds a darker value, so brand900 is darker than brand50.
     */
    val brand700: Color = Color(0xFF1D4ED8)
    val brand600: Color = Color(0xFF2563EB)
    val brand500: Color = Color(0xFF3B82F6)
    val brand300: Color = Color(0xFF93C5FD)
    val brand100: Color = Color(0xFFDBEAFE)
    val brand50: Color = Color(0xFFEFF6FF)

    // Warm
    val amber600: Color = Color(0xFFD97706)
    val amber500: Color = Color(0xFFF59E0B)
    val amber300: Color = Color(0xFFFCD34D)
    val amber100: Color = Color(0xFFFEF3C7)
    val amber50: Color = Color(0xFFFFFBEB)

    // Neutral
    val neutral50: Color = Color(0xFFF8FAFC)
    val neutral100: Color = Color(0xFFF1F5F9)
    val neutral200: Color = Color(0xFFE2E8F0)

    // Neutral
    val neutral300: Color = Color(0xFFCBD5E1)
    val neutral500: Color = Color(0xFF64748B)
    val neutral700: Color = Color(0xFF334155)
    val neutral800: Color = Color(0xFF1E293B)
    val neutral900: Color = Color(0xFF0F172A)
    val neutral1000: Color = Color(0xFF020617)

    // Neutral
    val neutral0: Color = Color(0xFFFFFFFF)

    // State
    val stateSuccess: Color = Color(0xFF16A34A)
    /**
     * Same ARGB value as amber600, so the warning color and the darkest warm shade render
     * identically.
     */
    val stateWarning: Color = Color(0xFFD97706)
    val stateDanger: Color = Color(0xFFDC2626)
    /**
     * Same value as brand600.
     */
    val stateInfo: Color = Color(0xFF2563EB)
}
