/*
 * Holds eight fixed TextSpec entries from largest to smallest size; callers turn one into a
 * Compose TextStyle with toTextStyle and their own font family.
 */
package sa.quasaro.design.tokens

import androidx.compose.ui.unit.sp

/**
 * Type scale for Naseej.
 */
object TypeScale {
    val display: TextSpec = TextSpec(size = 34.sp, lineHeight = 46.sp, weight = 700)
    val h1: TextSpec = TextSpec(size = 28.sp, lineHeight = 40.sp, weight = 700)
    val h2: TextSpec = TextSpec(size = 22.sp, lineHeight = 34.sp, weight = 600)
    val h3: TextSpec = TextSpec(size = 18.sp, lineHeight = 28.sp, weight = 600)
    val bodyLg: TextSpec = TextSpec(size = 17.sp, lineHeight = 28.sp, weight = 400)
    val body: TextSpec = TextSpec(size = 15.sp, lineHeight = 25.sp, weight = 400)
    val caption: TextSpec = TextSpec(size = 13.sp, lineHeight = 20.sp, weight = 400)
    /**
     * Smallest size, yet weight 600, heavier than body and caption.
     */
    val overline: TextSpec = TextSpec(size = 11.sp, lineHeight = 16.sp, weight = 600)
}
